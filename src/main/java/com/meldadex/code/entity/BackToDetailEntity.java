/*
 * Has no fields or methods, so any use depends on its type alone.
 */
package com.meldadex.code.entity;

public class BackToDetailEntity {
}
