/*
 * Because this enum is package-private, only SDK code can choose the wallet a request is made for.
 */
package com.sybetra.mpp;

/**
 * The wallet a backend request is made for.
 */
enum PaymentNetwork {
    GOOGLE_PAY,
    SAMSUNG_PAY
}
