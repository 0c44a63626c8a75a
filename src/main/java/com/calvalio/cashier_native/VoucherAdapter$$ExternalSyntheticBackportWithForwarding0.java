/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.calvalio.cashier_native;

public final class VoucherAdapter$$ExternalSyntheticBackportWithForwarding0 {
}
