/*
 * Converts byte arrays to uppercase hex text and back, and copies a run of bytes between arrays
 * after bounds checks. The hex parser accepts an optional "0x" prefix and pads odd-length input
 * with a leading zero. Only after that does it check the text against the pattern, then decode it
 * pair by pair.
 */
package com.sybetra.mpp;

import java.util.regex.Pattern;

final class ArrayUtils
{

    /**
     * The whole string must consist of one or more pairs of hex digits, so any stray character
     * fails the match.
     */
    private static final Pattern HEX_PATTERN = Pattern.compile("^([A-Fa-f0-9]{2})+$", Pattern.CASE_INSENSITIVE);

    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    static String toHexString(final byte[] bytes)
    {
        if (bytes == null || bytes.length == 0)
        {
            return "";
        }

        final char[] hexChars;
        try
        {
            hexChars = new char[bytes.length * 2];

            int pos = 0;
            for (final byte b : bytes)
            {
                // The byte is sign-extended to int, so the shift is followed by a mask to keep
                // only the high nibble; for (byte) 0xAB this gives 0xA, and the next line gives
                // 0xB, producing "AB".
                hexChars[pos++] = hexDigits[(b >>> 4) & 0xF];
                hexChars[pos++] = hexDigits[b & 0xF];
            }
        }
        catch (final Exception e)
        {
            throw new IllegalArgumentException("Invalid Input");
        }

        return new String(hexChars);
    }

    static byte[] fromHexString(final String s)
    {
        if (s == null || s.isEmpty() || s.equals("0x"))
        {
            return new byte[0];
        }

        String str = s;
        if (str.startsWith("0x"))
        {
            str = str.substring(2);
        }

        if (str.length() % 2 != 0)
        {
            // Odd lengths get a leading zero, so "0xABC" becomes "0ABC" and decodes to {0x0A,
            // 0xBC}.
            str = "0" + str;
        }

        if (!HEX_PATTERN.matcher(str).matches())
        {
            throw new IllegalArgumentException("invalid hex string [" + str + "]");
        }

        final byte[] bytes = new byte[str.length() / 2];

        for (int srcPos = 0; srcPos < bytes.length * 2; srcPos += 2)
        {
            // Each pair becomes the high digit shifted four bits plus the low digit; "7F" gives (7
            // << 4) + 15 = 127.
            bytes[srcPos / 2] = (byte) ((Character.digit(str.charAt(srcPos), 16) << 4)
                    + Character.digit(str.charAt(srcPos + 1), 16));
        }

        return bytes;
    }

    static void copyBytes(final byte[] source, final int sourceStartPos, final byte[] destination, final int destStartPos, final int numberOfBytes)
    {
        // All four checks run before any byte is written, so a rejected call leaves the
        // destination unchanged.
        if (source.length < numberOfBytes)
        {
            throw new IndexOutOfBoundsException("Source array is smaller then number of bytes to be copied.");
        }
        if (destination.length < numberOfBytes)
        {
            throw new IndexOutOfBoundsException("Insufficient space in destination array.");
        }
        if (source.length < sourceStartPos + numberOfBytes)
        {
            throw new IndexOutOfBoundsException("Number of bytes can't be read from source array from start position.");
        }
        if (destination.length < destStartPos + numberOfBytes)
        {
            throw new IndexOutOfBoundsException("Number of bytes can't be copied to destination array from start position.");
        }

        for (int pos = 0; pos < numberOfBytes; pos++)
        {
            destination[pos + destStartPos] = source[pos + sourceStartPos];
        }
    }

    private ArrayUtils()
    {
    }
}
