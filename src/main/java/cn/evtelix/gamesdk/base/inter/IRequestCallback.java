/*
 * Receives the outcome of one backend request as a ResultInfo.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

public interface IRequestCallback {
    void onResponse(ResultInfo resultInfo);
}
