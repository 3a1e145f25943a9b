/*
 * Saves a profile and returns the DTO as it was stored.
 */
package com.meldelix.scramble;

import com.helpshift.account.dao.ProfileDTO;

public interface ProfileDao {
    ProfileDTO saveProfile(ProfileDTO profileDTO);
}
