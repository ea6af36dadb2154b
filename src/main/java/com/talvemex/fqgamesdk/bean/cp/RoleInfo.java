/*
 * A player's role on a game server; commitRoleInfo sends it as Gson JSON under these field names.
 */
package com.talvemex.fqgamesdk.bean.cp;

public class RoleInfo {

    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;

    public RoleInfo(String serverId, String roleId, String roleName, int roleLevel) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }
}
