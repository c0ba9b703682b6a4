/*
 * Declares an empty type with no fields or methods.
 */
package com.meldadex.code.retrofitok.responseEntity;

public class HuodongEntity
{
}
