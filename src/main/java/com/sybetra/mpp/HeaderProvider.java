/*
 * Builds request headers as a raw Map and may fail with MppException or a security exception.
 */
package com.sybetra.mpp;

import java.security.GeneralSecurityException;
import java.util.Map;

interface HeaderProvider {
    Map getHeaders() throws MppException, GeneralSecurityException;
}
