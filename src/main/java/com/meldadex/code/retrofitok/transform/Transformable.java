/*
 * Marker interface with no methods, implemented by ResponseTransformer.
 */
package com.meldadex.code.retrofitok.transform;

public interface Transformable 
{
}
