/*
 * Declares no fields or methods; an instance carries no data beyond its type.
 */
package com.meldadex.code.entity;

public class DialogIsShowByLoginEntity {
}
