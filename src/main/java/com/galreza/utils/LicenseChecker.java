/*
 * Checks at runtime that an encoded license resource is present, loads it together with the public
 * key ring "pubring.gpg" checked against the digest field, and rejects a license whose issue date
 * is after today or whose expiry date is before today. checkLicenseCredentials fills lic and only
 * then calls checkLicenseDateValidity, which reads the issueDate and expiryDate features from it.
 * Every failure reaches the caller as a LicenseException.
 */
package com.galreza.utils;

import com.verhas.licensor.License;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LicenseChecker {
    private static final Logger logger = LoggerFactory.getLogger("");

    /**
     * hash of the key ring, to check that the key rings did not change.
     */
    byte[] digest = {(byte) 0xaa, 0x28, (byte) 0xca, (byte) 0xc1, 0x6d, 0x6d, (byte) 0xc1, (byte) 0xa5, (byte) 0x96, 0x4a,
            (byte) 0xa0, 0x64, 0x15, (byte) 0xe3, 0x41, (byte) 0xac, (byte) 0x9f, (byte) 0xf8, 0x63, (byte) 0xdd,
            0x19, 0x22, 0x70, 0x67, 0x37, (byte) 0x9e, 0x1f, (byte) 0xb3, 0x45, 0x09,
            0x24, 0x0d, 0x43, (byte) 0xa5, (byte) 0xed, (byte) 0xbd, 0x1c, 0x2e, (byte) 0xa9, 0x3e, 0x27, 0x61, (byte) 0xf2,
            0x14, (byte) 0x85, (byte) 0xd4, 0x4e, (byte) 0x9b, (byte) 0xed, (byte) 0x80, (byte) 0x94,
            (byte) 0x82, (byte) 0xcf, 0x1a, (byte) 0x8d, (byte) 0xcf, 0x4d, 0x31, (byte) 0xb8,
            (byte) 0xba, (byte) 0x83, (byte) 0xf1, 0x66, (byte) 0xec,};

    private License lic;

    public void checkLicenseCredentials() throws LicenseException {
        try {
            // Looked up on the class path; a missing resource gives null, which becomes a
            // LicenseException before any key ring is loaded, while IO and PGP errors from loading
            // are logged and wrapped below.
            InputStream resourceInputStream = getClass().getClassLoader().getResourceAsStream("license.out");
            if (resourceInputStream == null) {
                throw new LicenseException("License file is not found. Please contact info@licensing.example to obtain one.");
            }
            lic = new License();
            lic.loadKeyRingFromResource("pubring.gpg", digest);
            lic.setLicenseEncoded(resourceInputStream);
            checkLicenseDateValidity();
        } catch (IOException | PGPException e) {
            logger.error("Error occured while loading license resources: " + e.getLocalizedMessage(), e);
            throw new LicenseException(e);
        }
    }

    private void checkLicenseDateValidity() throws LicenseException {
        try {
            Date issueDate = DateUtilities.getParsedDate(lic.getFeature("issueDate"), DateUtilities.SDF_LONG_GB);
            // Today is truncated to midnight and the feature dates are parsed as yyyy-MM-dd at
            // midnight, so a license is accepted from the start of its issue day through the whole
            // of its expiry day.
            Date today = DateUtilities.getDate(new Date());
            if (today.before(issueDate)) {
                throw new LicenseException("Your license issue date is too late, probably system time is tempered. Please contact info@licensing.example to obtain a new one.");
            }
            Date validDate = DateUtilities.getParsedDate(lic.getFeature("expiryDate"), DateUtilities.SDF_LONG_GB);
            if (today.after(validDate)) {
                throw new LicenseException("Your license has expired. Please contact info@licensing.example to extend it.");
            }
            logger.info("Valid license -- continue ");
        } catch (LicenseException e) {
            // A LicenseException from the checks above is rethrown unchanged so its message
            // reaches the caller; any other failure, such as date text that does not parse, is
            // logged and wrapped.
            throw e;
        } catch (Exception e) {
            logger.error("Error occured while checking license validity: " + e.getLocalizedMessage(), e);
            throw new LicenseException(e);
        }
    }


}
