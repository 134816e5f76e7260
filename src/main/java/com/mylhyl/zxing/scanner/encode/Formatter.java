package com.mylhyl.zxing.scanner.encode;

/**
 * Formats one field value (the index-th of its kind) of a contact being encoded.
 */
interface Formatter {
    String format(CharSequence value, int index);
}
