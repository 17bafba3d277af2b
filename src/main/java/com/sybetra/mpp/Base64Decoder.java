/*
 * Decodes Base64 text into bytes through a lookup table filled once from the alphabet. decode
 * sizes the output from the input length minus the trailing '=' padding. It then turns each
 * four-character group into up to three bytes, breaking out once the output is full, so padding
 * characters are never turned into bytes.
 */
package com.sybetra.mpp;

final class Base64Decoder
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code; characters outside the alphabet, including '=', stay 0.
     */
    private static final int[] DECODE_TABLE = new int[128];

    static
    {
        for (int i = 0; i < ALPHABET.length; i++)
        {
            DECODE_TABLE[ALPHABET[i]] = i;
        }
    }

    private Base64Decoder()
    {
    }

    static byte[] decode(String inputString)
    {
        byte[] result;

        int paddingOffset = 0;

        if (inputString.endsWith("=="))
        {
            paddingOffset = 2;
        }
        else if (inputString.endsWith("="))
        {
            paddingOffset = 1;
        }

        // Example: "ab==" gives 4 * 3 / 4 - 2 = 1 byte.
        int resultSize = (inputString.length() * 3 / 4) - paddingOffset;

        result = new byte[resultSize];

        int resultIndex = 0;
        int alphabetIndex = 0;

        while (alphabetIndex < inputString.length())
        {
            int ch1 = DECODE_TABLE[inputString.charAt(alphabetIndex)];
            int ch2 = DECODE_TABLE[inputString.charAt(alphabetIndex + 1)];

            // Each table value carries 6 bits; the shifts join them across byte edges and the mask
            // keeps the low 8.
            result[resultIndex++] = (byte) (((ch1 << 2) | (ch2 >> 4)) & 0xff);

            if (resultIndex >= resultSize)
            {
                break;
            }

            int ch3 = DECODE_TABLE[inputString.charAt(alphabetIndex + 2)];

            result[resultIndex++] = (byte) (((ch2 << 4) | (ch3 >> 2)) & 0xff);

            if (resultIndex >= resultSize)
            {
                break;
            }

            int ch4 = DECODE_TABLE[inputString.charAt(alphabetIndex + 3)];

            result[resultIndex++] = (byte) (((ch3 << 6) | ch4) & 0xff);

            alphabetIndex += 4;
        }

        return result;
    }
}
