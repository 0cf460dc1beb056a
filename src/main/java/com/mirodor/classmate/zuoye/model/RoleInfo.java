/*
 * Response carrying the user's role list. Each Role has an id and a name, has no setters, and
 * prints as its name through toString.
 */
package com.mirodor.classmate.zuoye.model;

import java.util.List;

/**
 * 用户的角色列表
 */
public class RoleInfo extends PublicBean {
    private List<Role> userRoleList;

    public List<Role> getUserRoleList() {
        return userRoleList;
    }

    public static class Role {
        private int roleId;
        private String roleName;

        public int getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        @Override
        public String toString() {
            return roleName;
        }
    }
}
