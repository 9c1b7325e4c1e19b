/*
 * Builds the demo's buttons from a fixed list of ids and labels. Each button gets its id as both
 * tag and view id, and the activity as its click listener, so onClick can tell the buttons apart
 * by tag.
 */
package com.evtelix.demo;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class DemoButtons {

    private static class Item {
        public int id;
        public String name;

        public Item(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static List<Item> events;

    private static void init() {
        // The list is created once and kept in a static field, so later calls reuse it rather than
        // adding the items again.
        if (null == events) {
            events = new ArrayList<>();


            events.add(new Item(0, "00 登录"));
            events.add(new Item(1, "01 切换账号"));
            events.add(new Item(2, "02 角色创建上报"));
            events.add(new Item(3, "03 角色登录上报"));
            events.add(new Item(4, "04 角色升级上报"));
            events.add(new Item(5, "05 定额充值"));
            events.add(new Item(6, "06 测试广告"));
            events.add(new Item(7, "07 服务协议"));
            events.add(new Item(8, "08 隐私政策"));
        }
    }

    /**
     * Calls init() first because the loop reads events, which stays null until init() has run.
     */
    public static void addViews(final DemoActivity c, LinearLayout layout) {
        init();
        for (int i = 0; i < events.size(); i++) {
            Button btn = new Button(c);
            btn.setText(events.get(i).name);
            btn.setTag(events.get(i).id);
            btn.setId(events.get(i).id);
            btn.setOnClickListener(c);
            layout.addView(btn);
        }
    }
}
