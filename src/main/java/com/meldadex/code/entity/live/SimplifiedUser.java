/*
 * Minimal Serializable user reference that holds only an id, a name and a small avatar link.
 */
package com.meldadex.code.entity.live;

import java.io.Serializable;

public class SimplifiedUser implements Serializable{
    public String userId;
    public String userName;
    public String showPicSmallUrl;
}
