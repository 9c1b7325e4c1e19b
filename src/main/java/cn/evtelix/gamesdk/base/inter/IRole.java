/*
 * Role events a game reports: creation, login and level-up, each with the activity and the role
 * details.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

public interface IRole {
    void roleCreate(Activity activity, GameRoleInfo roleInfo);

    void roleLogin(Activity activity, GameRoleInfo roleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo);
}
