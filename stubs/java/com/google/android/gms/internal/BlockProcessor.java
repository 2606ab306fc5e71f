// Stand-in for a Google Play services internal interface (com.google.android.gms.internal):
// one step permute(input, output) over a block, as implemented by StatePermutation.
package com.google.android.gms.internal;

interface BlockProcessor {
    void permute(byte[] inBytes, byte[] outBytes);
}
