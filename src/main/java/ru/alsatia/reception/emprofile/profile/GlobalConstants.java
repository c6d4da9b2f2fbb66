/*
 * Holds the shared-preferences file name used for profile settings.
 */
package ru.alsatia.reception.emprofile.profile;

public interface GlobalConstants {
    String PROFILE_SETTINGS = "profile_settings" ;
}
