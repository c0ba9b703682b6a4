/*
 * Key names used in ContentValues records, such as type and content.
 */
package com.obrefen.dace.database;

public interface DatabaseColumns {
    String KEY_ID = "id";

    String KEY_TYPE = "key_type";

    String KEY_CONTENT = "key_content";

    String KEY_TIME = "key_time";
}
