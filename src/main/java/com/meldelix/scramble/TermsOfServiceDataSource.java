package com.meldelix.scramble;

import java.util.Date;

/** What the terms of service view shows besides the page: the terms' date (null when unknown). */
public interface TermsOfServiceDataSource {
    Date getEffectiveDate();
}
