/*
 * A chat target for a group, with display fields that requestGroupInfo fills.
 */
package com.elmetia.chat;

public class KTChatGroup extends KTChatTarget
{
    /**
     * Stays null until it is set; getName reads it.
     */
    private String groupName;
    private String groupInfo;
    private String groupIconPath;

    public KTChatGroup(String id)
    {
        this.id = id;
    }

    @Override
    public String getName()
    {
        // Falls back to the id while no name is set; for example, group "7" with no name shows as
        // 7.
        return groupName == null ? id : groupName;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getGroupInfo()
    {
        return groupInfo;
    }

    public void setGroupInfo(String groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public String getGroupIconPath()
    {
        return groupIconPath;
    }

    public void setGroupIconPath(String groupIconPath)
    {
        this.groupIconPath = groupIconPath;
    }
}
