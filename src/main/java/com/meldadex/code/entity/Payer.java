package com.meldadex.code.entity;

import java.io.Serializable;

/**
 * 聚会订单的付款人
 */
public class Payer implements Serializable {
    /**
     * No serialVersionUID is declared, so changing fields breaks reading older serialized copies.
     */
    public String name;
    public String mobilePhone;
}
