/*
 * Carries no fields, so subscribers can react only to its type.
 */
package com.telteren.mobile.otto;

public class HelpRequestedEvent {
}
