/*
 * Model of the configuration document that MorningstarApiClient.getConfiguration delivers, with
 * one public field per entry. getReaderModal scans modals in order and returns the first whose
 * modalType equals "Reader" exactly, or null when none does.
 */
package com.telteren.mobile.service.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class Configuration {

    public EventHandlers eventHandlers;
    public LinkedTreeMap localizationFileURLs;
    public NavigationPanel navigationPanel;
    public Menu menu;
    public int refresh;
    public ArrayList<String> externalURLs;
    public ArrayList<Modal> modals;
    public ArrayList<String> supportedCountries;
    public ArrayList<String> supportedLanguages;
    public Welcome welcome;
    public NotificationLocationKeys notificationLocalizationKeys;
    public SupportedClients supportedClients;

    public Modal getReaderModal() {
        Modal readerModal = null;

        for (Modal modal : modals) {
            // modals and each modalType must be non-null, since the loop iterates the list and
            // calls equals on the type.
            if (modal.modalType.equals("Reader")) {
                readerModal = modal;
                break;
            }
        }

        return readerModal;
    }
}
