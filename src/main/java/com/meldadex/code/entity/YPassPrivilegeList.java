/*
 * Extends DiscoveryConfig with an icon URL and a PrivilegeDialogParam, and is marked Serializable.
 */
package com.meldadex.code.entity;

import com.meldadex.code.entity.live.DiscoveryConfig;

import java.io.Serializable;

public class YPassPrivilegeList extends DiscoveryConfig implements Serializable {
    public String iconUrl;
    public PrivilegeDialogParam introduce;
}
