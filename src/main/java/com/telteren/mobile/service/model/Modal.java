/*
 * Configuration entry giving a modal's type and URL; getReaderModal matches on modalType.
 */
package com.telteren.mobile.service.model;

public class Modal {
    public String modalType;
    public String url;

    public Modal() {
    }
}
