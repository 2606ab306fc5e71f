// Stand-in for a Google Play services internal interface (com.google.android.gms.internal.in):
// one step a(input, output) over a block, as implemented by iu, ix, iz and StatePermutation.
package com.google.android.gms.internal;

interface in {
    void a(byte[] input, byte[] output);
}
