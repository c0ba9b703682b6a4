/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.meldadex.code.entity;

public class Star {
}
