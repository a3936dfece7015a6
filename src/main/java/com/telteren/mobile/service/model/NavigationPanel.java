/*
 * Holds five Row entries, one per named panel button, inside Configuration.
 */
package com.telteren.mobile.service.model;

public class NavigationPanel {
    public Row profileButton;
    public Row settingsButton;
    public Row portfolioManagementButton;
    public Row searchButton;
    public Row authenticationButton;
}
