/*
 * Empty marker event; subscribers react to its type alone because it carries no data.
 */
package com.meldadex.code.entity.eventbus;

public class BackPressEvent {
}
