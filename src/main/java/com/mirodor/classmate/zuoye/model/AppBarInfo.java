/*
 * Reply listing the home bottom-menu permissions in tab order; each entry's state marks its tab as
 * enabled when it is 1.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 首页底部菜单权限，按标签顺序
 */
public class AppBarInfo extends PublicBean {
    private List<AppBar> purviewList;

    public List<AppBar> getPurviewList() {
        return purviewList;
    }

    public static class AppBar {
        /** 1 可用 */
        private int state;

        public int getState() {
            return state;
        }
    }
}
