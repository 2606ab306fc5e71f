/*
 * Advances a block of register values kept in a zzby object by running one long, branch-free
 * series of bitwise AND, OR, XOR and NOT steps over its fields. The object is handed in at
 * construction and held by reference, so every call to a reads and rewrites the same shared
 * registers, and each call starts from what the previous one left. Most fields act both as lasting
 * registers and as scratch space: a field is read, then overwritten with a new intermediate a few
 * steps later. Because of that reuse, statement order carries the meaning, and moving a step can
 * feed a later step the wrong value.
 */
package com.google.android.gms.internal;

/**
 * Package-private and final, so instances come only from code in this package. Each instance is
 * tied to one register object for its whole life.
 */
final class ix implements in {
    /**
     * Assigned only in the constructor and never replaced by this class, so every call to a works
     * on the same object.
     */
    private zzby state;

    /**
     * Keeps the reference it is given without copying the object, so any other holder of that zzby
     * sees every change a makes. Nothing is checked here: a null argument is accepted and only
     * fails with a NullPointerException on the first field access inside a.
     */
    ix(zzby stateRegisters) {
        this.state = stateRegisters;
    }

    // Mixes the shared register state in place; neither argument is read.
    @Override
    public final void a(byte[] data, byte[] block) {
        // cg serves as a one-step scratch here. W ^ cg is folded into E on the next step, and the
        // step after that overwrites cg, so the incoming cg survives only inside E. W must still
        // hold its incoming value at this point, because W is later reassigned to A ^ e.
        this.state.cg = this.state.W ^ this.state.cg;
        this.state.E = this.state.cg ^ this.state.E;
        // cg and ap both receive E & U, and aX and bB both receive E & ~U. Each copy is later
        // changed along its own path: cg by cl, ap by R, aX by at, and bB by M. Example with E =
        // 1100 and U = 1010 in binary: E & U = 1000 and E & ~U = 0100.
        this.state.cg = this.state.E & this.state.U;
        this.state.ap = this.state.E & this.state.U;
        // XOR with -1 flips every bit, because -1 has all bits set in two's complement. So a & (b
        // ^ -1) keeps the bits of a that are clear in b. This idiom stands for bitwise NOT
        // everywhere in the method.
        this.state.aX = this.state.E & (this.state.U ^ -1);
        this.state.bB = this.state.E & (this.state.U ^ -1);
        // bh holds aS & bl, the incoming values of both. It is read by the ba chain and by the bQ
        // update before it is masked with ~aL further down. That masking must therefore stay after
        // both reads.
        this.state.bh = this.state.aS & this.state.bl;
        this.state.ba = this.state.bh & this.state.bE;
        // These steps build ba from aY, j, bm, al and the incoming W, one operation at a time. The
        // result is XORed into A, so A's new value depends on its old one. A second call to a
        // therefore starts from what the first call left.
        this.state.ba = this.state.aY ^ this.state.ba;
        this.state.ba &= this.state.j ^ -1;
        this.state.ba = this.state.bm ^ this.state.ba;
        this.state.ba = this.state.al | this.state.ba;
        this.state.ba = this.state.W ^ this.state.ba;
        this.state.A = this.state.ba ^ this.state.A;
        // A and e are now split into their overlap (ba = A & e), their difference (W = A ^ e) and
        // their union (aY = e | A). The steps below combine these pieces with I.
        this.state.ba = this.state.A & this.state.e;
        // W is overwritten from this point on. Both earlier reads of its incoming value, in the cg
        // update and at the end of the ba chain, must stay above this step.
        this.state.W = this.state.A ^ this.state.e;
        this.state.bm = this.state.I | this.state.W;
        this.state.aY = this.state.e | this.state.A;
        this.state.bv = this.state.A & (this.state.e ^ -1);
        // Because bv = A & ~e, the value e | bv reduces to e | A, so bN starts equal to aY.
        // Example: A = 1010, e = 1100 gives bv = 0010 and bN = 1110, which is e | A. The two are
        // then changed separately by different Y masks.
        this.state.bN = this.state.e | this.state.bv;
        this.state.aC = this.state.e & (this.state.A ^ -1);
        this.state.cf = this.state.I | this.state.aC;
        this.state.ag = this.state.e & (this.state.aC ^ -1);
        this.state.bw = this.state.I | this.state.ag;
        // The incoming bh (aS & bl) is chained through bQ, then bS, then bc. Each field is XORed
        // with the one before, so the three updates must run in this order.
        this.state.bQ = this.state.bh ^ this.state.bQ;
        this.state.bS = this.state.bQ ^ this.state.bS;
        this.state.bc = this.state.bS ^ this.state.bc;
        this.state.bh &= this.state.aL ^ -1;
        this.state.bh = this.state.l ^ this.state.bh;
        // l is overwritten right after its incoming value is used to form bh. The new l passes
        // through cb into aT, am and finally m. m is read later as a mask for the K-based terms.
        this.state.l = this.state.bE & (this.state.bh ^ -1);
        this.state.l = this.state.cb ^ this.state.l;
        this.state.aT = this.state.l ^ this.state.aT;
        this.state.am = this.state.aT ^ this.state.am;
        this.state.m = this.state.am ^ this.state.m;
        this.state.bV = this.state.bh ^ this.state.bV;
        this.state.bV = this.state.al | this.state.bV;
        this.state.bV = this.state.bc ^ this.state.bV;
        this.state.O = this.state.bV ^ this.state.O;
        // bV and bc both start as bF & O, and bh and am both start as bF & ~O. The pairs split
        // later: bV through B, bc through cl, bh through bf, and am through cl and bT.
        this.state.bV = this.state.bF & this.state.O;
        this.state.bc = this.state.bF & this.state.O;
        this.state.bh = this.state.bF & (this.state.O ^ -1);
        this.state.am = this.state.bF & (this.state.O ^ -1);
        // bX and B take part in a small XOR chain here. B's new value keeps its incoming bits, and
        // the result flows through bW into x.
        this.state.bX = this.state.av ^ this.state.bX;
        this.state.B = this.state.bX ^ this.state.B;
        // The OR followed by the XOR clears the bits of g that are set in S, giving g & ~S.
        // Example: g = 0110 and S = 0011 give g | S = 0111, then 0111 ^ 0011 = 0100, which is 0110
        // & 1100.
        this.state.g |= this.state.S;
        this.state.g = this.state.S ^ this.state.g;
        this.state.aK = this.state.g ^ this.state.aK;
        this.state.bW = this.state.aK ^ this.state.bW;
        // K is still its incoming value here. K is recomputed from the d block much further down,
        // so this mask and the later K reads see different values.
        this.state.bW &= this.state.K ^ -1;
        this.state.bW = this.state.B ^ this.state.bW;
        this.state.x = this.state.bW ^ this.state.x;
        // Once x is updated, many terms are built by masking the new x with aj, aZ, bf, F or au,
        // then with h, and finally gated by p or N. Each scratch field, such as bX, av and aT, is
        // consumed before it is reused.
        this.state.bW = this.state.x & this.state.bk;
        this.state.bW = this.state.F ^ this.state.bW;
        this.state.B = this.state.x & this.state.aj;
        this.state.B = this.state.aj ^ this.state.B;
        this.state.B &= this.state.h ^ -1;
        this.state.B = this.state.aZ ^ this.state.B;
        this.state.B = this.state.p | this.state.B;
        this.state.aK = this.state.x & this.state.aZ;
        this.state.aK = this.state.ci ^ this.state.aK;
        this.state.bX = this.state.x & this.state.bf;
        this.state.bX = this.state.bf ^ this.state.bX;
        // XORing with h here and in the matching bX step puts the same h bits into both terms
        // before they reach B and bJ.
        this.state.bX ^= this.state.h;
        this.state.B = this.state.bX ^ this.state.B;
        this.state.bX = this.state.x & (this.state.aZ ^ -1);
        this.state.bX = this.state.au ^ this.state.bX;
        this.state.bX ^= this.state.h;
        this.state.bJ = this.state.bX ^ this.state.bJ;
        // bX is reused as x & ~F combined with aZ. It is read again only when ar is folded in,
        // which comes after several other uses of x.
        this.state.bX = this.state.x & (this.state.F ^ -1);
        this.state.bX = this.state.aZ ^ this.state.bX;
        // av is computed once from x & ~aj and ci. It is read twice later, once while ci is being
        // rebuilt and once while ar is being built, so it must not be overwritten in between.
        this.state.av = this.state.x & (this.state.aj ^ -1);
        this.state.av = this.state.ci ^ this.state.av;
        this.state.aT = this.state.x & (this.state.au ^ -1);
        this.state.aT = this.state.C ^ this.state.aT;
        this.state.aT = this.state.h & this.state.aT;
        this.state.aT = this.state.bk ^ this.state.aT;
        this.state.bH = this.state.aT ^ this.state.bH;
        // This OR, like the N masks on aD, bW and bO below, uses the incoming N. N itself is
        // replaced only after the bb block.
        this.state.bH |= this.state.N;
        this.state.aT = this.state.x & this.state.aj;
        this.state.aT = this.state.au ^ this.state.aT;
        this.state.aT &= this.state.h ^ -1;
        this.state.aT = this.state.aK ^ this.state.aT;
        this.state.aD = this.state.aT ^ this.state.aD;
        this.state.aD &= this.state.N ^ -1;
        this.state.aD = this.state.bJ ^ this.state.aD;
        // bs is updated from the aD chain. The steps that follow all combine the new bs with be
        // and ae, so they must come after this update.
        this.state.bs = this.state.aD ^ this.state.bs;
        this.state.aD = this.state.ae & (this.state.bs ^ -1);
        // bJ = be & ~bs is read twice to give aT and aK, which start equal and diverge later. bJ
        // is then overwritten with a different value.
        this.state.bJ = this.state.be & (this.state.bs ^ -1);
        this.state.aT = this.state.ae & this.state.bJ;
        this.state.aK = this.state.ae & this.state.bJ;
        this.state.au = this.state.s & (this.state.bs ^ -1);
        this.state.bk = this.state.bs & (this.state.be ^ -1);
        this.state.bq = this.state.bk ^ this.state.bq;
        this.state.bk = this.state.ae & this.state.bk;
        this.state.bk = this.state.be ^ this.state.bk;
        this.state.C = this.state.bs & this.state.u;
        // l is reused to hold bs ^ be. Its earlier value was last needed while aT was being formed
        // near the top of the method.
        this.state.l = this.state.bs ^ this.state.be;
        this.state.cb = this.state.l ^ this.state.ae;
        this.state.bS = this.state.ae & this.state.l;
        this.state.bS = this.state.bs ^ this.state.bS;
        this.state.aK = this.state.l ^ this.state.aK;
        this.state.bQ = this.state.ae & this.state.l;
        this.state.bQ = this.state.l ^ this.state.bQ;
        this.state.bo = this.state.ae & (this.state.l ^ -1);
        this.state.bn = this.state.ae & this.state.bs;
        this.state.bn = this.state.bJ ^ this.state.bn;
        this.state.bJ = this.state.ae & this.state.bs;
        this.state.bJ = this.state.l ^ this.state.bJ;
        // aW = be | bs, so aW & ~be reduces to bs & ~be. Example: be = 1100, bs = 1010 gives aW =
        // 1110 and aW & ~be = 0010. The result is then masked against ae and XORed with l.
        this.state.aW = this.state.be | this.state.bs;
        this.state.bo = this.state.aW ^ this.state.bo;
        this.state.aT = this.state.aW ^ this.state.aT;
        this.state.aw = this.state.aW & (this.state.be ^ -1);
        this.state.aw = this.state.ae & (this.state.aw ^ -1);
        this.state.aw = this.state.l ^ this.state.aw;
        // l is overwritten with bs & s only after every read of bs ^ be above it. The new l is
        // combined with bp and m once K is known.
        this.state.l = this.state.bs & this.state.s;
        this.state.aQ = this.state.ae & this.state.bs;
        // ao = bs & be is read by aJ, by, aR and z before it is rebuilt later from K. aR and z
        // both start as ae & ao, and z then has bs added.
        this.state.ao = this.state.bs & this.state.be;
        this.state.aJ = this.state.ae & (this.state.ao ^ -1);
        this.state.aJ = this.state.ao ^ this.state.aJ;
        this.state.by = this.state.be & (this.state.ao ^ -1);
        this.state.aD = this.state.by ^ this.state.aD;
        this.state.aR = this.state.ae & this.state.ao;
        this.state.z = this.state.ae & this.state.ao;
        this.state.z = this.state.bs ^ this.state.z;
        this.state.ay = this.state.x & (this.state.bf ^ -1);
        this.state.ay = this.state.aZ ^ this.state.ay;
        // ci is XORed with x. The two reads of ci | h, into ar and into bW, come first. After them
        // ci is masked with ~h, so that mask must stay below both reads.
        this.state.ci ^= this.state.x;
        this.state.ar = this.state.ci | this.state.h;
        this.state.ar = this.state.bW ^ this.state.ar;
        this.state.bW = this.state.ci | this.state.h;
        this.state.bW = this.state.ay ^ this.state.bW;
        this.state.bW = this.state.p | this.state.bW;
        this.state.ci &= this.state.h ^ -1;
        this.state.ci = this.state.av ^ this.state.ci;
        this.state.ci = this.state.p | this.state.ci;
        this.state.ci = this.state.ar ^ this.state.ci;
        this.state.ar = this.state.x & (this.state.aZ ^ -1);
        this.state.ar = this.state.bf ^ this.state.ar;
        this.state.ar &= this.state.h ^ -1;
        this.state.ar = this.state.bX ^ this.state.ar;
        this.state.bW = this.state.ar ^ this.state.bW;
        // bW is masked by the incoming N and XORed with the rebuilt ci before being folded into
        // ac.
        this.state.bW &= this.state.N ^ -1;
        this.state.bW = this.state.ci ^ this.state.bW;
        this.state.ac = this.state.bW ^ this.state.ac;
        // bW and ci are reused as terms of the new ac, one as ac | E and one as ac & ~U. Both are
        // read far below, in the M and a blocks.
        this.state.bW = this.state.ac | this.state.E;
        this.state.ci = this.state.ac & (this.state.U ^ -1);
        // This chain feeds ar through bL and bH into Y. bH at this point still carries the earlier
        // N-gated value.
        this.state.ar = this.state.x & (this.state.aZ ^ -1);
        this.state.ar &= this.state.h ^ -1;
        this.state.ar = this.state.av ^ this.state.ar;
        this.state.bL = this.state.ar ^ this.state.bL;
        this.state.bH = this.state.bL ^ this.state.bH;
        this.state.Y = this.state.bH ^ this.state.Y;
        this.state.bH = this.state.Y | this.state.A;
        this.state.bH = this.state.bN ^ this.state.bH;
        this.state.bL = this.state.I & (this.state.bH ^ -1);
        this.state.bH &= this.state.I ^ -1;
        this.state.ar = this.state.bv & (this.state.Y ^ -1);
        this.state.ar = this.state.ba ^ this.state.ar;
        this.state.ar &= this.state.I ^ -1;
        this.state.ar = this.state.Y ^ this.state.ar;
        this.state.av = this.state.Y | this.state.aY;
        this.state.av = this.state.ag ^ this.state.av;
        this.state.av = this.state.I & this.state.av;
        // e & ~Y is computed twice, because bX is overwritten between its uses: the first copy
        // goes to bm, the second to W, bw and av.
        this.state.bX = this.state.e & (this.state.Y ^ -1);
        this.state.bX = this.state.e ^ this.state.bX;
        this.state.bm = this.state.bX ^ this.state.bm;
        this.state.bX = this.state.e & (this.state.Y ^ -1);
        this.state.bX = this.state.W ^ this.state.bX;
        this.state.bw = this.state.bX ^ this.state.bw;
        this.state.av = this.state.bX ^ this.state.av;
        this.state.bX = this.state.Y | this.state.W;
        this.state.bX = this.state.aY ^ this.state.bX;
        this.state.bX &= this.state.I ^ -1;
        this.state.bf = this.state.Y | this.state.ag;
        this.state.bf = this.state.W ^ this.state.bf;
        this.state.ay = this.state.Y | this.state.bv;
        this.state.ay = this.state.W ^ this.state.ay;
        this.state.az = this.state.bv & (this.state.Y ^ -1);
        this.state.az = this.state.A ^ this.state.az;
        this.state.az &= this.state.I;
        this.state.ch = this.state.bN & (this.state.Y ^ -1);
        this.state.ch = this.state.ba ^ this.state.ch;
        this.state.ch &= this.state.I ^ -1;
        // ag still holds e & A here. It becomes A ^ (Y | ag), is read into bL, and only then is
        // masked by ~I.
        this.state.ag = this.state.Y | this.state.ag;
        this.state.ag = this.state.A ^ this.state.ag;
        this.state.bL = this.state.ag ^ this.state.bL;
        this.state.ag &= this.state.I ^ -1;
        this.state.ag = this.state.Y ^ this.state.ag;
        this.state.ba = this.state.Y | this.state.bv;
        this.state.ba = this.state.A ^ this.state.ba;
        // bi takes I & ba before ba is turned into I | ba. Swapping these two steps would give bi
        // the wrong ba.
        this.state.bi = this.state.I & this.state.ba;
        this.state.ba = this.state.I | this.state.ba;
        this.state.ba = this.state.bf ^ this.state.ba;
        this.state.aY = this.state.Y | this.state.aY;
        this.state.aY = this.state.bv ^ this.state.aY;
        this.state.bX = this.state.aY ^ this.state.bX;
        this.state.bi = this.state.aY ^ this.state.bi;
        // bv, W and aC are masked by ~Y only after all the reads that needed their unmasked
        // values.
        this.state.bv &= this.state.Y ^ -1;
        this.state.ch = this.state.bv ^ this.state.ch;
        this.state.cf = this.state.bv ^ this.state.cf;
        this.state.W &= this.state.Y ^ -1;
        this.state.W = this.state.bN ^ this.state.W;
        this.state.W &= this.state.I ^ -1;
        this.state.W = this.state.aC ^ this.state.W;
        this.state.aC &= this.state.Y ^ -1;
        this.state.bH = this.state.aC ^ this.state.bH;
        // aZ is masked by x and ~h and folded through bO into G. The G block that follows depends
        // on this new G.
        this.state.aZ = this.state.x & this.state.aZ;
        this.state.aZ &= this.state.h ^ -1;
        this.state.bO = this.state.aZ ^ this.state.bO;
        this.state.bO = this.state.N | this.state.bO;
        this.state.bO = this.state.B ^ this.state.bO;
        this.state.G = this.state.bO ^ this.state.G;
        // The new G is combined with O, bF, bT, q and i. Terms such as aZ, bv, aC, n, bc, aA, aO,
        // aP and bV are prepared here and masked by y later, once y exists.
        this.state.bO = this.state.q & this.state.G;
        this.state.B = this.state.G & (this.state.O ^ -1);
        this.state.aZ = this.state.bF & this.state.B;
        this.state.bV = this.state.B ^ this.state.bV;
        // aC and bN both start as bT & bV. They diverge when bN takes aO and aC takes bc.
        this.state.aC = this.state.bT & this.state.bV;
        this.state.bN = this.state.bT & this.state.bV;
        this.state.bv = this.state.bT & (this.state.bV ^ -1);
        this.state.bv = this.state.bV ^ this.state.bv;
        this.state.B = this.state.bF & this.state.B;
        this.state.aY = this.state.q & (this.state.G ^ -1);
        this.state.aY &= this.state.i;
        // bf holds G | O as scratch until it is overwritten further down. In all, bf carries three
        // different intermediates in this block, each consumed before the next replaces it.
        this.state.bf = this.state.G | this.state.O;
        this.state.bh = this.state.bf ^ this.state.bh;
        this.state.aP = this.state.bT & this.state.bh;
        this.state.aM = this.state.bT & (this.state.bh ^ -1);
        this.state.aM = this.state.bV ^ this.state.aM;
        this.state.bh &= this.state.bT ^ -1;
        // bV is overwritten only after its last read as bF-based input, in the aM step.
        this.state.bV = this.state.bT & (this.state.bf ^ -1);
        this.state.bU = this.state.bF & this.state.bf;
        this.state.bV = this.state.bU ^ this.state.bV;
        this.state.bU = this.state.bf ^ this.state.bF;
        this.state.bU &= this.state.bT ^ -1;
        this.state.aO = this.state.bF & (this.state.bf ^ -1);
        this.state.aO = this.state.O ^ this.state.aO;
        this.state.bN = this.state.aO ^ this.state.bN;
        this.state.aO = this.state.bf & (this.state.O ^ -1);
        // b = aO ^ bF is split by bT into aA = bT & ~b and b = bT & b. The aA step must read b
        // before it is narrowed.
        this.state.b = this.state.aO ^ this.state.bF;
        this.state.aA = this.state.bT & (this.state.b ^ -1);
        this.state.b = this.state.bT & this.state.b;
        this.state.aZ = this.state.aO ^ this.state.aZ;
        this.state.bh = this.state.aZ ^ this.state.bh;
        this.state.n = this.state.aZ ^ this.state.n;
        this.state.aO = this.state.q & (this.state.G ^ -1);
        this.state.aO = this.state.G ^ this.state.aO;
        this.state.aO = this.state.i & (this.state.aO ^ -1);
        this.state.aI = this.state.q & this.state.G;
        // ck = bF & O & G, and cl = G ^ O. cl is read by several terms before it is reused as
        // scratch in the d block.
        this.state.ck = this.state.O & this.state.G;
        this.state.ck = this.state.bF & this.state.ck;
        this.state.cl = this.state.G ^ this.state.O;
        this.state.cm = this.state.bF & (this.state.cl ^ -1);
        this.state.am = this.state.cl ^ this.state.am;
        this.state.am ^= this.state.bT;
        this.state.bc = this.state.cl ^ this.state.bc;
        this.state.aC = this.state.bc ^ this.state.aC;
        this.state.bc = this.state.bF & (this.state.cl ^ -1);
        this.state.bc = this.state.bf ^ this.state.bc;
        this.state.bc = this.state.bT & this.state.bc;
        this.state.bf = this.state.bF & (this.state.cl ^ -1);
        this.state.bf = this.state.cl ^ this.state.bf;
        this.state.aA = this.state.bf ^ this.state.aA;
        this.state.bf = this.state.O & (this.state.G ^ -1);
        this.state.cm = this.state.bf ^ this.state.cm;
        this.state.bc = this.state.cm ^ this.state.bc;
        this.state.B = this.state.bf ^ this.state.B;
        this.state.bU = this.state.B ^ this.state.bU;
        this.state.b = this.state.B ^ this.state.b;
        this.state.aP = this.state.B ^ this.state.aP;
        // B is rebuilt only after its earlier value has been added to bU, b and aP.
        this.state.B = this.state.bF & (this.state.G ^ -1);
        this.state.B = this.state.bT & (this.state.B ^ -1);
        this.state.B = this.state.ck ^ this.state.B;
        // ck is reused as i & ~G after its earlier value has gone into B.
        this.state.ck = this.state.i & (this.state.G ^ -1);
        // bf, ai and aa combine g (now g & ~S) into aU and then d. Every d-based step below needs
        // this new d.
        this.state.bf = this.state.ai & (this.state.g ^ -1);
        this.state.bf = this.state.aa & (this.state.bf ^ -1);
        this.state.ai = this.state.g & this.state.ai;
        this.state.ai = this.state.aF ^ this.state.ai;
        this.state.bf = this.state.ai ^ this.state.bf;
        this.state.aU = this.state.bf ^ this.state.aU;
        this.state.d = this.state.aU ^ this.state.d;
        // The incoming bR is masked by ~d, XORed with J and gated by bY. This read of J must come
        // before J itself is rebuilt from d.
        this.state.bR &= this.state.d ^ -1;
        this.state.bR = this.state.J ^ this.state.bR;
        this.state.bR = this.state.bY & (this.state.bR ^ -1);
        this.state.J = this.state.bM & (this.state.d ^ -1);
        this.state.J = this.state.t ^ this.state.J;
        this.state.J &= this.state.bY;
        // X and aS are still their incoming values here. X is replaced after the bb block and aS
        // near the end, so all of these reads see the old ones.
        this.state.aU = this.state.X & this.state.d;
        this.state.aU &= this.state.aS ^ -1;
        this.state.bf = this.state.bE & this.state.d;
        this.state.ai = this.state.X & this.state.bf;
        this.state.ai &= this.state.aS ^ -1;
        this.state.bf = this.state.X & this.state.bf;
        this.state.bG = this.state.d | this.state.bG;
        this.state.bG = this.state.bt ^ this.state.bG;
        this.state.r = this.state.d | this.state.r;
        this.state.r = this.state.bD ^ this.state.r;
        this.state.aE &= this.state.d ^ -1;
        this.state.aE = this.state.aq ^ this.state.aE;
        this.state.aE = this.state.bY & (this.state.aE ^ -1);
        this.state.aE = this.state.bG ^ this.state.aE;
        // aq and bD both start as X & bG, where bG = bE & ~d. aq is built up further, while bD is
        // next read when aS is rebuilt.
        this.state.bG = this.state.bE & (this.state.d ^ -1);
        this.state.aq = this.state.X & this.state.bG;
        this.state.bD = this.state.X & this.state.bG;
        this.state.bf = this.state.bG ^ this.state.bf;
        this.state.bf &= this.state.aS ^ -1;
        // bG becomes d | bG. bt and bG then both take X & bG, and only bG has d added.
        this.state.bG = this.state.d | this.state.bG;
        this.state.bt = this.state.X & this.state.bG;
        this.state.bG = this.state.X & this.state.bG;
        this.state.bG = this.state.d ^ this.state.bG;
        this.state.aU = this.state.bG ^ this.state.aU;
        // bG is reused for d & ~bE. From it come aq, aF, g, aa and the cl/cn pair.
        this.state.bG = this.state.d & (this.state.bE ^ -1);
        this.state.aq = this.state.bG ^ this.state.aq;
        this.state.aq = this.state.aS & this.state.aq;
        this.state.aq = this.state.d ^ this.state.aq;
        this.state.aq = this.state.P & this.state.aq;
        this.state.aF = this.state.X & (this.state.bG ^ -1);
        this.state.g = this.state.bG & (this.state.aS ^ -1);
        this.state.aa = this.state.d & (this.state.bG ^ -1);
        this.state.cm = this.state.X & (this.state.aa ^ -1);
        this.state.cl = this.state.X & (this.state.bG ^ -1);
        this.state.cl = this.state.bG ^ this.state.cl;
        this.state.cn = this.state.aS & (this.state.cl ^ -1);
        this.state.cn = this.state.cl ^ this.state.cn;
        this.state.cn = this.state.P & this.state.cn;
        this.state.g = this.state.cl ^ this.state.g;
        this.state.an = this.state.bG ^ this.state.an;
        this.state.an = this.state.P & (this.state.an ^ -1);
        this.state.an = this.state.g ^ this.state.an;
        this.state.an = this.state.af & (this.state.an ^ -1);
        // g is reused as bE | d. Its value is read into bG before g itself is narrowed to X & ~g.
        this.state.g = this.state.bE | this.state.d;
        this.state.bG = this.state.g | this.state.aS;
        this.state.g = this.state.X & (this.state.g ^ -1);
        this.state.g = this.state.bE ^ this.state.g;
        this.state.cl = this.state.g & (this.state.aS ^ -1);
        this.state.cl = this.state.bE ^ this.state.cl;
        this.state.cl = this.state.P & (this.state.cl ^ -1);
        // X & d is computed into both co and cp, because each is then XORed with different terms:
        // aa for co, bE for cp.
        this.state.co = this.state.X & this.state.d;
        this.state.co = this.state.aa ^ this.state.co;
        this.state.aa = this.state.co ^ this.state.aS;
        this.state.co |= this.state.aS;
        this.state.cp = this.state.X & this.state.d;
        this.state.cp = this.state.bE ^ this.state.cp;
        this.state.bG = this.state.cp ^ this.state.bG;
        this.state.bG = this.state.P & (this.state.bG ^ -1);
        // ah reads the incoming bP before bP is replaced with bE ^ d on the next step. Changing
        // that order would mix d into ah twice.
        this.state.ah &= this.state.d ^ -1;
        this.state.ah = this.state.bP ^ this.state.ah;
        this.state.bP = this.state.bE ^ this.state.d;
        this.state.cp = this.state.X & (this.state.bP ^ -1);
        this.state.cp = this.state.aS & this.state.cp;
        this.state.cp = this.state.d ^ this.state.cp;
        this.state.cp = this.state.P & (this.state.cp ^ -1);
        this.state.cp = this.state.aa ^ this.state.cp;
        this.state.aa = this.state.bP & (this.state.aS ^ -1);
        this.state.aa = this.state.g ^ this.state.aa;
        this.state.aa = this.state.P & this.state.aa;
        this.state.aa = this.state.ai ^ this.state.aa;
        this.state.aa = this.state.af & (this.state.aa ^ -1);
        this.state.cm = this.state.bP ^ this.state.cm;
        // co, bG and cp are combined and masked by af, then folded into K. K drives the block that
        // follows.
        this.state.co = this.state.cm ^ this.state.co;
        this.state.aq = this.state.co ^ this.state.aq;
        this.state.aF = this.state.bP ^ this.state.aF;
        this.state.bG = this.state.aF ^ this.state.bG;
        this.state.bG &= this.state.af;
        this.state.bG = this.state.cp ^ this.state.bG;
        this.state.K = this.state.bG ^ this.state.K;
        // Most steps from here take K | t or t & ~K for some term t, XOR in a partner term, and
        // then gate the result with bC or m. These feed aR, aK, aW, aD, aQ, bS and related fields.
        this.state.bk = this.state.K | this.state.bk;
        this.state.bk = this.state.bq ^ this.state.bk;
        this.state.bk = this.state.bC & this.state.bk;
        this.state.aR = this.state.K | this.state.aR;
        this.state.aR = this.state.aK ^ this.state.aR;
        this.state.aK = this.state.K | this.state.cb;
        this.state.aK = this.state.z ^ this.state.aK;
        this.state.aK = this.state.bC & (this.state.aK ^ -1);
        this.state.by = this.state.K | this.state.by;
        this.state.by = this.state.aD ^ this.state.by;
        this.state.aW = this.state.K | this.state.aW;
        this.state.aW = this.state.bq ^ this.state.aW;
        this.state.aW = this.state.bC & (this.state.aW ^ -1);
        this.state.aW = this.state.by ^ this.state.aW;
        this.state.by = this.state.bJ & (this.state.K ^ -1);
        this.state.by = this.state.aw ^ this.state.by;
        this.state.aK = this.state.by ^ this.state.aK;
        this.state.bx &= this.state.K ^ -1;
        this.state.bx = this.state.s ^ this.state.bx;
        this.state.bx = this.state.bs | this.state.bx;
        this.state.by = this.state.K | this.state.s;
        this.state.by = this.state.u ^ this.state.by;
        this.state.by = this.state.bs & this.state.by;
        this.state.aD = this.state.K | this.state.aD;
        this.state.aD = this.state.aJ ^ this.state.aD;
        this.state.aD = this.state.bC & this.state.aD;
        // aJ reads the incoming bj here. bj is rebuilt from K and bK a few steps later.
        this.state.aJ = this.state.bj & (this.state.K ^ -1);
        this.state.aJ = this.state.s ^ this.state.aJ;
        this.state.bQ = this.state.K | this.state.bQ;
        this.state.bQ = this.state.cb ^ this.state.bQ;
        this.state.bp = this.state.K | this.state.bp;
        this.state.bp = this.state.u ^ this.state.bp;
        this.state.l = this.state.bp ^ this.state.l;
        this.state.l = this.state.m & (this.state.l ^ -1);
        this.state.cb = this.state.K | this.state.bK;
        this.state.cb = this.state.bZ ^ this.state.cb;
        this.state.au = this.state.cb ^ this.state.au;
        this.state.au = this.state.m & (this.state.au ^ -1);
        this.state.C = this.state.cb ^ this.state.C;
        this.state.cb = this.state.aT ^ this.state.K;
        this.state.cb = this.state.bC & (this.state.cb ^ -1);
        this.state.cb = this.state.aT ^ this.state.cb;
        this.state.aT = this.state.K | this.state.s;
        this.state.aT = this.state.e ^ this.state.aT;
        this.state.bZ = this.state.aT & (this.state.bs ^ -1);
        this.state.bZ = this.state.e ^ this.state.bZ;
        this.state.bZ = this.state.m & this.state.bZ;
        this.state.bx = this.state.aT ^ this.state.bx;
        this.state.au = this.state.bx ^ this.state.au;
        // bx takes au & bu before au becomes bu | au. Both results are then combined with bZ.
        this.state.bx = this.state.au & this.state.bu;
        this.state.au = this.state.bu | this.state.au;
        this.state.aQ &= this.state.K;
        this.state.aQ = this.state.bC & (this.state.aQ ^ -1);
        this.state.aQ = this.state.aR ^ this.state.aQ;
        this.state.bj &= this.state.K ^ -1;
        this.state.bj = this.state.bK ^ this.state.bj;
        this.state.bj = this.state.bs | this.state.bj;
        this.state.bj = this.state.aJ ^ this.state.bj;
        this.state.l = this.state.bj ^ this.state.l;
        // bj takes bu | l before l is narrowed to l & bu. Both are then XORed with by.
        this.state.bj = this.state.bu | this.state.l;
        this.state.l &= this.state.bu;
        this.state.aJ = this.state.K | this.state.s;
        this.state.aJ = this.state.s ^ this.state.aJ;
        // s is overwritten here. Every earlier use of the incoming s, in bx, by, aT and aJ, must
        // stay above this step.
        this.state.s = this.state.aJ | this.state.bs;
        this.state.s = this.state.bp ^ this.state.s;
        this.state.bZ = this.state.s ^ this.state.bZ;
        this.state.bx = this.state.bZ ^ this.state.bx;
        // ab, al and ax receive their new values from the bx, au and bj results.
        this.state.ab = this.state.bx ^ this.state.ab;
        this.state.au = this.state.bZ ^ this.state.au;
        this.state.al = this.state.au ^ this.state.al;
        this.state.by = this.state.aJ ^ this.state.by;
        this.state.by = this.state.m & (this.state.by ^ -1);
        this.state.by = this.state.C ^ this.state.by;
        this.state.bj = this.state.by ^ this.state.bj;
        this.state.ax = this.state.bj ^ this.state.ax;
        this.state.l = this.state.by ^ this.state.l;
        // The incoming X is XORed into l here. l then serves as a mask in the cf/bn blocks.
        this.state.l ^= this.state.X;
        this.state.ao = this.state.K & (this.state.ao ^ -1);
        this.state.ao = this.state.bJ ^ this.state.ao;
        this.state.bk = this.state.ao ^ this.state.bk;
        this.state.bn &= this.state.K ^ -1;
        this.state.bn = this.state.bo ^ this.state.bn;
        this.state.bn = this.state.bC & (this.state.bn ^ -1);
        this.state.bJ = this.state.K | this.state.bJ;
        this.state.bJ = this.state.ae ^ this.state.bJ;
        this.state.aD = this.state.bJ ^ this.state.aD;
        this.state.bS &= this.state.K ^ -1;
        this.state.bS = this.state.bC & (this.state.bS ^ -1);
        this.state.bS = this.state.bQ ^ this.state.bS;
        this.state.bt = this.state.bP ^ this.state.bt;
        this.state.bf = this.state.bt ^ this.state.bf;
        this.state.cl = this.state.bf ^ this.state.cl;
        this.state.aa = this.state.cl ^ this.state.aa;
        // bb is formed from bt, bf, cl and aa and is XORed into its old value. The k/c/I/A/bF
        // steps below all depend on it.
        this.state.bb = this.state.aa ^ this.state.bb;
        this.state.at = this.state.bb ^ this.state.at;
        this.state.at &= this.state.c ^ -1;
        this.state.aa = this.state.k & (this.state.bb ^ -1);
        this.state.aa = this.state.bb ^ this.state.aa;
        this.state.aa = this.state.A & this.state.aa;
        this.state.cl = this.state.k & (this.state.bb ^ -1);
        this.state.bf = this.state.I ^ this.state.bb;
        this.state.bt = this.state.k & (this.state.bf ^ -1);
        this.state.bQ = this.state.k & this.state.bb;
        this.state.bJ = this.state.A & (this.state.bb ^ -1);
        this.state.bo = this.state.I | this.state.bb;
        this.state.at = this.state.bo ^ this.state.at;
        this.state.at = this.state.A & this.state.at;
        this.state.ao = this.state.bo & (this.state.c ^ -1);
        this.state.by = this.state.bo ^ this.state.k;
        this.state.bj = this.state.k & this.state.bo;
        this.state.bt = this.state.bo ^ this.state.bt;
        this.state.bt = this.state.c & (this.state.bt ^ -1);
        this.state.C = this.state.k & this.state.bo;
        this.state.C = this.state.bb ^ this.state.C;
        this.state.C = this.state.c | this.state.C;
        this.state.C = this.state.by ^ this.state.C;
        this.state.by = this.state.k & (this.state.bo ^ -1);
        this.state.by &= this.state.c ^ -1;
        // bo holds I | bb, so masking with ~bb leaves I & ~bb. Example: I = 1100, bb = 1010 give
        // 1110, then 0100.
        this.state.bo &= this.state.bb ^ -1;
        this.state.cl = this.state.bo ^ this.state.cl;
        this.state.aJ = this.state.c | this.state.cl;
        this.state.R = this.state.cl ^ this.state.R;
        this.state.R = this.state.A & this.state.R;
        this.state.cl = this.state.bb & this.state.I;
        this.state.cc = this.state.cl ^ this.state.cc;
        this.state.cc &= this.state.c ^ -1;
        this.state.cc = this.state.bo ^ this.state.cc;
        this.state.bj = this.state.cl ^ this.state.bj;
        this.state.bo = this.state.c | this.state.bj;
        this.state.as = this.state.cl ^ this.state.as;
        this.state.au = this.state.as & (this.state.c ^ -1);
        this.state.bZ = this.state.c | this.state.as;
        this.state.bZ = this.state.A & (this.state.bZ ^ -1);
        this.state.bZ = this.state.cc ^ this.state.bZ;
        this.state.bZ = this.state.bF & (this.state.bZ ^ -1);
        this.state.cc = this.state.as & (this.state.c ^ -1);
        this.state.cc = this.state.cl ^ this.state.cc;
        this.state.as &= this.state.c ^ -1;
        this.state.as = this.state.bj ^ this.state.as;
        this.state.as = this.state.A & this.state.as;
        this.state.as = this.state.bt ^ this.state.as;
        this.state.as = this.state.bF & (this.state.as ^ -1);
        this.state.bt = this.state.k & this.state.cl;
        this.state.bt = this.state.cl ^ this.state.bt;
        this.state.bQ = this.state.cl ^ this.state.bQ;
        this.state.aJ = this.state.bQ ^ this.state.aJ;
        this.state.bJ = this.state.aJ ^ this.state.bJ;
        this.state.as = this.state.bJ ^ this.state.as;
        // N receives its new value here. Reads of N before this point saw the incoming value, and
        // later ones, such as the h/N and V/N splits, see the new one.
        this.state.N = this.state.as ^ this.state.N;
        this.state.cl ^= this.state.k;
        this.state.au = this.state.cl ^ this.state.au;
        this.state.au = this.state.A & (this.state.au ^ -1);
        this.state.au = this.state.C ^ this.state.au;
        this.state.C = this.state.cl & (this.state.c ^ -1);
        this.state.C = this.state.bt ^ this.state.C;
        this.state.C = this.state.A & this.state.C;
        this.state.C = this.state.cc ^ this.state.C;
        this.state.C = this.state.bF & (this.state.C ^ -1);
        this.state.C = this.state.au ^ this.state.C;
        // bE is updated here. The d block above used the incoming bE, while the cf, bn and bl
        // steps below use the new one.
        this.state.bE = this.state.C ^ this.state.bE;
        this.state.ao = this.state.cl ^ this.state.ao;
        this.state.at = this.state.ao ^ this.state.at;
        this.state.bZ = this.state.at ^ this.state.bZ;
        // T and then H take their new values from the bb-derived terms. H later feeds the Z and f
        // combinations.
        this.state.T = this.state.bZ ^ this.state.T;
        this.state.bZ = this.state.bb & (this.state.I ^ -1);
        this.state.at = this.state.k & this.state.bZ;
        this.state.at = this.state.I ^ this.state.at;
        this.state.by = this.state.at ^ this.state.by;
        this.state.R = this.state.by ^ this.state.R;
        this.state.R = this.state.bF & this.state.R;
        this.state.bZ = this.state.k & this.state.bZ;
        this.state.bZ = this.state.bf ^ this.state.bZ;
        this.state.bo = this.state.bZ ^ this.state.bo;
        this.state.aa = this.state.bo ^ this.state.aa;
        this.state.R = this.state.aa ^ this.state.R;
        this.state.H = this.state.R ^ this.state.H;
        // X is rebuilt from bP and aS and then chained into o. The new o masks the M-based terms
        // below.
        this.state.X = this.state.bP ^ this.state.X;
        this.state.X ^= this.state.aS;
        this.state.cn = this.state.X ^ this.state.cn;
        this.state.an = this.state.cn ^ this.state.an;
        this.state.o = this.state.an ^ this.state.o;
        this.state.bd &= this.state.o ^ -1;
        this.state.bd = this.state.ae ^ this.state.bd;
        // an and aB are reused here. aB is read inside an before being narrowed to d & ~aB.
        this.state.an = this.state.d | this.state.aB;
        this.state.an = this.state.bA ^ this.state.an;
        this.state.an = this.state.bY & (this.state.an ^ -1);
        this.state.an = this.state.r ^ this.state.an;
        this.state.an &= this.state.bz ^ -1;
        this.state.aB = this.state.d & (this.state.aB ^ -1);
        this.state.ce &= this.state.d ^ -1;
        this.state.ce = this.state.bY & (this.state.ce ^ -1);
        this.state.ce = this.state.ah ^ this.state.ce;
        this.state.ah = this.state.d & (this.state.ca ^ -1);
        this.state.ah = this.state.bM ^ this.state.ah;
        this.state.ah = this.state.bY & (this.state.ah ^ -1);
        this.state.cj &= this.state.d ^ -1;
        this.state.bR = this.state.cj ^ this.state.bR;
        this.state.bR = this.state.bz | this.state.bR;
        this.state.bg = this.state.d | this.state.bg;
        this.state.bg = this.state.aN ^ this.state.bg;
        this.state.bI = this.state.bg ^ this.state.bI;
        this.state.an = this.state.bI ^ this.state.an;
        // Q receives its new value. The next steps mask terms built in the Y block with ~Q or with
        // Q | t, before they reach h, v and V.
        this.state.Q = this.state.an ^ this.state.Q;
        this.state.bw &= this.state.Q ^ -1;
        this.state.bw = this.state.bH ^ this.state.bw;
        this.state.bw = this.state.bu | this.state.bw;
        this.state.bX &= this.state.Q ^ -1;
        this.state.bX = this.state.bL ^ this.state.bX;
        this.state.W = this.state.Q | this.state.W;
        this.state.W = this.state.av ^ this.state.W;
        this.state.bw = this.state.W ^ this.state.bw;
        this.state.h = this.state.bw ^ this.state.h;
        // From bw = h | N, the value bw & ~N is h & ~N, so W equals av at this point. Likewise N &
        // ~(h & N) is N & ~h, so bH equals an. Example: h = 1010 and N = 1100 give W = av = 0010
        // and bH = an = 0100.
        this.state.bw = this.state.h | this.state.N;
        this.state.W = this.state.bw & (this.state.N ^ -1);
        this.state.av = this.state.h & (this.state.N ^ -1);
        this.state.bL = this.state.h & this.state.N;
        this.state.bH = this.state.N & (this.state.bL ^ -1);
        this.state.an = this.state.N & (this.state.h ^ -1);
        this.state.bI = this.state.h ^ this.state.N;
        this.state.bg = this.state.Q | this.state.ay;
        this.state.bg = this.state.ay ^ this.state.bg;
        this.state.bg = this.state.bu | this.state.bg;
        this.state.bg = this.state.bX ^ this.state.bg;
        this.state.v = this.state.bg ^ this.state.v;
        this.state.bm &= this.state.Q ^ -1;
        this.state.bm = this.state.ag ^ this.state.bm;
        this.state.bm = this.state.bu | this.state.bm;
        this.state.az = this.state.Q | this.state.az;
        this.state.az = this.state.bi ^ this.state.az;
        this.state.cf = this.state.Q | this.state.cf;
        this.state.cf = this.state.ch ^ this.state.cf;
        this.state.cf &= this.state.bu ^ -1;
        this.state.cf = this.state.az ^ this.state.cf;
        // The incoming af is XORed into cf. af is reassigned from a and q at the very end of the
        // method.
        this.state.cf ^= this.state.af;
        this.state.az = this.state.cf & this.state.l;
        this.state.ch = this.state.l ^ this.state.cf;
        this.state.ch = this.state.bE & (this.state.ch ^ -1);
        this.state.ar &= this.state.Q ^ -1;
        this.state.ar = this.state.ba ^ this.state.ar;
        this.state.bm = this.state.ar ^ this.state.bm;
        this.state.V = this.state.bm ^ this.state.V;
        // bm and ar both start as V & ~N. ar is then XORed with N, which gives V | N. Example: V =
        // 1010, N = 1100 give 0010, then 1110.
        this.state.bm = this.state.V & (this.state.N ^ -1);
        this.state.ar = this.state.V & (this.state.N ^ -1);
        this.state.ar = this.state.N ^ this.state.ar;
        this.state.ba = this.state.V & this.state.N;
        this.state.cd = this.state.d | this.state.cd;
        this.state.cd = this.state.ca ^ this.state.cd;
        this.state.J = this.state.cd ^ this.state.J;
        this.state.bR = this.state.J ^ this.state.bR;
        // M receives its new value. The block below combines M with E, U, ac, bC, ae, o and w, and
        // produces D, ad and Z.
        this.state.M = this.state.bR ^ this.state.M;
        this.state.bR = this.state.E & (this.state.M ^ -1);
        this.state.bR = this.state.ac | this.state.bR;
        this.state.J = this.state.E & this.state.M;
        this.state.bB = this.state.M ^ this.state.bB;
        this.state.bB = this.state.ac & this.state.bB;
        this.state.cd = this.state.M ^ this.state.bC;
        this.state.cd ^= this.state.o;
        this.state.ca = this.state.ae ^ this.state.M;
        this.state.bi = this.state.bC & (this.state.ca ^ -1);
        this.state.ca ^= this.state.bC;
        this.state.ag = this.state.bC & (this.state.M ^ -1);
        this.state.ag = this.state.M ^ this.state.ag;
        this.state.bg = this.state.o & this.state.M;
        // bX = U | M is read into ay and cj, both as E & ~bX, before bX is rebuilt.
        this.state.bX = this.state.U | this.state.M;
        this.state.ay = this.state.E & (this.state.bX ^ -1);
        this.state.cj = this.state.E & (this.state.bX ^ -1);
        this.state.bM = this.state.bC & (this.state.M ^ -1);
        this.state.r = this.state.ae & (this.state.M ^ -1);
        this.state.bA = this.state.bC & this.state.r;
        this.state.bA = this.state.o | this.state.bA;
        this.state.cn = this.state.bC & (this.state.r ^ -1);
        this.state.X = this.state.bC & this.state.r;
        this.state.X = this.state.r ^ this.state.X;
        this.state.X = this.state.o & this.state.X;
        this.state.X = this.state.E | this.state.X;
        // r held ae & ~M, so M | r becomes M | ae. Example: ae = 1010, M = 1100 give r = 0010,
        // then 1110.
        this.state.r = this.state.M | this.state.r;
        this.state.bP = this.state.r ^ this.state.bC;
        this.state.bP = this.state.o & this.state.bP;
        this.state.bi = this.state.r ^ this.state.bi;
        this.state.r = this.state.E & this.state.M;
        this.state.r = this.state.bX ^ this.state.r;
        this.state.R = this.state.U & this.state.M;
        this.state.R = this.state.E & this.state.R;
        this.state.R = this.state.M ^ this.state.R;
        this.state.aa = this.state.U ^ this.state.M;
        this.state.bo = this.state.E & this.state.aa;
        this.state.bo = this.state.M ^ this.state.bo;
        this.state.bZ = this.state.ac & (this.state.bo ^ -1);
        this.state.bo = this.state.ac | this.state.bo;
        this.state.bf = this.state.E & (this.state.aa ^ -1);
        this.state.by = this.state.bf & (this.state.ac ^ -1);
        this.state.bf &= this.state.ac ^ -1;
        this.state.bf = this.state.R ^ this.state.bf;
        // R is reused as U & ~M. The r and R steps that follow both take E & ~R, and they then
        // diverge.
        this.state.R = this.state.U & (this.state.M ^ -1);
        this.state.at = this.state.M | this.state.R;
        this.state.ao = this.state.E & this.state.at;
        this.state.aX = this.state.at ^ this.state.aX;
        this.state.at = this.state.E & (this.state.R ^ -1);
        this.state.at = this.state.aa ^ this.state.at;
        this.state.ap = this.state.R ^ this.state.ap;
        this.state.aa = this.state.ap & (this.state.ac ^ -1);
        this.state.aa = this.state.at ^ this.state.aa;
        this.state.ap ^= this.state.ac;
        this.state.cj = this.state.R ^ this.state.cj;
        this.state.at = this.state.cj & (this.state.ac ^ -1);
        this.state.at = this.state.r ^ this.state.at;
        this.state.cj &= this.state.ac ^ -1;
        this.state.r = this.state.E & (this.state.R ^ -1);
        this.state.R = this.state.E & (this.state.R ^ -1);
        this.state.R = this.state.bX ^ this.state.R;
        this.state.R = this.state.ac | this.state.R;
        this.state.R = this.state.aX ^ this.state.R;
        // bX = M & ~U, so M & ~bX reduces to M & U. Example: M = 1100, U = 1010 give bX = 0100 and
        // cl = 1000.
        this.state.bX = this.state.M & (this.state.U ^ -1);
        this.state.cl = this.state.M & (this.state.bX ^ -1);
        // cg still holds E & U from the first steps. It takes cl here and then feeds bW and bR.
        this.state.cg = this.state.cl ^ this.state.cg;
        this.state.bW = this.state.cg ^ this.state.bW;
        this.state.bR = this.state.cg ^ this.state.bR;
        this.state.bo = this.state.cl ^ this.state.bo;
        this.state.J = this.state.cl ^ this.state.J;
        this.state.bZ = this.state.J ^ this.state.bZ;
        this.state.J = this.state.ac | this.state.J;
        this.state.ao = this.state.bX ^ this.state.ao;
        this.state.by = this.state.ao ^ this.state.by;
        this.state.ao = this.state.E & this.state.bX;
        this.state.ao &= this.state.ac ^ -1;
        this.state.ao = this.state.ay ^ this.state.ao;
        this.state.r = this.state.bX ^ this.state.r;
        this.state.cj = this.state.r ^ this.state.cj;
        this.state.bB = this.state.r ^ this.state.bB;
        this.state.r = this.state.E & (this.state.M ^ -1);
        this.state.r = this.state.M ^ this.state.r;
        this.state.r = this.state.ac & (this.state.r ^ -1);
        this.state.r = this.state.aX ^ this.state.r;
        // aX is reused three ways in this block: ae & M, then M | ae, with bX set to M & ~ae in
        // between. Each value is fully consumed before the next one replaces it.
        this.state.aX = this.state.ae & this.state.M;
        this.state.bX = this.state.bC & this.state.aX;
        this.state.aV = this.state.aX ^ this.state.aV;
        this.state.aV &= this.state.o ^ -1;
        this.state.aV = this.state.bi ^ this.state.aV;
        this.state.aV &= this.state.E ^ -1;
        this.state.cn = this.state.aX ^ this.state.cn;
        this.state.cn &= this.state.E ^ -1;
        this.state.aX = this.state.M | this.state.ae;
        this.state.bM = this.state.aX ^ this.state.bM;
        this.state.bM |= this.state.o;
        this.state.bM = this.state.ag ^ this.state.bM;
        this.state.bi = this.state.aX | this.state.E;
        this.state.bi = this.state.bX ^ this.state.bi;
        this.state.bi &= this.state.w ^ -1;
        this.state.bX = this.state.M & (this.state.ae ^ -1);
        this.state.ay = this.state.bC & (this.state.bX ^ -1);
        this.state.ay = this.state.aX ^ this.state.ay;
        this.state.cn = this.state.ay ^ this.state.cn;
        this.state.cn |= this.state.w;
        this.state.bP = this.state.ay ^ this.state.bP;
        this.state.X = this.state.bP ^ this.state.X;
        this.state.bP = this.state.bC & (this.state.bX ^ -1);
        this.state.ay = this.state.o & (this.state.bP ^ -1);
        this.state.ay = this.state.ag ^ this.state.ay;
        this.state.ay &= this.state.E ^ -1;
        this.state.bP &= this.state.o ^ -1;
        this.state.bP = this.state.ca ^ this.state.bP;
        this.state.ay = this.state.bP ^ this.state.ay;
        this.state.bi = this.state.ay ^ this.state.bi;
        this.state.D = this.state.bi ^ this.state.D;
        this.state.bi = this.state.bC & this.state.bX;
        this.state.bi = this.state.E | this.state.bi;
        this.state.bi = this.state.bd ^ this.state.bi;
        this.state.bi = this.state.w | this.state.bi;
        this.state.bX = this.state.bC & this.state.bX;
        this.state.bX = this.state.ae ^ this.state.bX;
        this.state.bd = this.state.o & (this.state.bX ^ -1);
        this.state.bd = this.state.ae ^ this.state.bd;
        this.state.bd = this.state.E | this.state.bd;
        this.state.bd = this.state.cd ^ this.state.bd;
        this.state.bi = this.state.bd ^ this.state.bi;
        // This XOR uses the incoming aS, which is replaced only afterwards from d, bD, P, aU, af
        // and aq.
        this.state.bi ^= this.state.aS;
        this.state.bg = this.state.bX ^ this.state.bg;
        this.state.bg &= this.state.E ^ -1;
        this.state.bg = this.state.bM ^ this.state.bg;
        this.state.bg = this.state.w | this.state.bg;
        this.state.bg = this.state.X ^ this.state.bg;
        this.state.ad = this.state.bg ^ this.state.ad;
        this.state.bg = this.state.V & (this.state.ad ^ -1);
        this.state.bg = this.state.al | this.state.bg;
        this.state.X = this.state.bC & (this.state.M ^ -1);
        this.state.X = this.state.ae ^ this.state.X;
        this.state.bA = this.state.X ^ this.state.bA;
        this.state.aV = this.state.bA ^ this.state.aV;
        this.state.cn = this.state.aV ^ this.state.cn;
        // Z receives its new value. cn then combines it with the H computed after the bb block.
        this.state.Z = this.state.cn ^ this.state.Z;
        this.state.cn = this.state.H | this.state.Z;
        this.state.aN = this.state.d & (this.state.aN ^ -1);
        this.state.ah = this.state.aN ^ this.state.ah;
        this.state.ah = this.state.bz | this.state.ah;
        this.state.ah = this.state.ce ^ this.state.ah;
        // y receives its new value. The terms prepared in the G block are masked by y and then by
        // c or ~c. That is why they had to be computed before this point.
        this.state.y = this.state.ah ^ this.state.y;
        this.state.aZ = this.state.y & (this.state.aZ ^ -1);
        this.state.aZ = this.state.b ^ this.state.aZ;
        this.state.bv = this.state.y & this.state.bv;
        this.state.bv = this.state.am ^ this.state.bv;
        this.state.aC = this.state.y & (this.state.aC ^ -1);
        this.state.aC = this.state.B ^ this.state.aC;
        this.state.aC = this.state.c | this.state.aC;
        this.state.aC = this.state.bv ^ this.state.aC;
        this.state.aL = this.state.aC ^ this.state.aL;
        this.state.n = this.state.y & this.state.n;
        this.state.n = this.state.bN ^ this.state.n;
        this.state.n &= this.state.c ^ -1;
        this.state.bc = this.state.y & this.state.bc;
        this.state.bc = this.state.bh ^ this.state.bc;
        this.state.bc = this.state.c | this.state.bc;
        this.state.bh = this.state.y & (this.state.aA ^ -1);
        this.state.bh = this.state.aA ^ this.state.bh;
        this.state.bh &= this.state.c ^ -1;
        this.state.bh = this.state.aZ ^ this.state.bh;
        // p receives its new value and is split against N and bI. The incoming p was read earlier,
        // as an OR gate in the x block.
        this.state.p = this.state.bh ^ this.state.p;
        this.state.bh = this.state.p & (this.state.N ^ -1);
        this.state.aZ = this.state.bI ^ this.state.p;
        this.state.aO = this.state.y & this.state.aO;
        this.state.aP = this.state.y & (this.state.aP ^ -1);
        this.state.aP = this.state.aM ^ this.state.aP;
        this.state.bc = this.state.aP ^ this.state.bc;
        this.state.t = this.state.bc ^ this.state.t;
        this.state.bV = this.state.y & (this.state.bV ^ -1);
        this.state.bV = this.state.bU ^ this.state.bV;
        this.state.n = this.state.bV ^ this.state.n;
        this.state.L = this.state.n ^ this.state.L;
        // After L is updated, it is combined with D, v and ab. bV, aM and bv all start as v | L
        // and are kept as separate copies.
        this.state.n = this.state.D ^ this.state.L;
        this.state.bV = this.state.v | this.state.L;
        this.state.bU = this.state.L & (this.state.v ^ -1);
        this.state.bc = this.state.D & this.state.L;
        this.state.aP = this.state.ab & this.state.bc;
        this.state.aM = this.state.v | this.state.L;
        this.state.aA = this.state.L & (this.state.D ^ -1);
        this.state.bN = this.state.L & (this.state.aA ^ -1);
        this.state.aC = this.state.ab & this.state.L;
        this.state.bv = this.state.v | this.state.L;
        this.state.B = this.state.D | this.state.L;
        this.state.am = this.state.D & (this.state.L ^ -1);
        // am = D & ~L, so L | am reduces to L | D, the same value as B. Example: D = 1100, L =
        // 1010 give am = 0100 and b = 1110.
        this.state.b = this.state.L | this.state.am;
        this.state.aH = this.state.d & (this.state.aH ^ -1);
        this.state.aH &= this.state.bY;
        this.state.aH = this.state.aB ^ this.state.aH;
        this.state.aH = this.state.bz | this.state.aH;
        this.state.aH = this.state.aE ^ this.state.aH;
        // S receives its new value. The earlier read of S, in the g update near the top, saw the
        // incoming value. bn, aW, cb and aD read the new one.
        this.state.S = this.state.aH ^ this.state.S;
        this.state.bn = this.state.S & (this.state.bn ^ -1);
        this.state.bn = this.state.aQ ^ this.state.bn;
        this.state.bn ^= this.state.d;
        // aQ = bn | l starts a block that combines cf, l, bn, bE and bi. The results end in ah,
        // aN, bM, ay, aB, X, ch and cd, and stay in the state when the method returns.
        this.state.aQ = this.state.bn | this.state.l;
        this.state.aH = this.state.cf & (this.state.aQ ^ -1);
        this.state.aE = this.state.aQ & (this.state.bE ^ -1);
        this.state.aB = this.state.aQ ^ this.state.cf;
        this.state.aB &= this.state.bE;
        this.state.ah = this.state.cf & this.state.aQ;
        this.state.ah = this.state.bE & (this.state.ah ^ -1);
        this.state.ah = this.state.cf ^ this.state.ah;
        this.state.ce = this.state.aQ & (this.state.l ^ -1);
        this.state.aN = this.state.cf & (this.state.ce ^ -1);
        this.state.aN = this.state.bn ^ this.state.aN;
        this.state.aN &= this.state.bE;
        this.state.aV = this.state.cf & (this.state.ce ^ -1);
        this.state.aH = this.state.ce ^ this.state.aH;
        this.state.aH = this.state.bE & (this.state.aH ^ -1);
        this.state.ce = this.state.cf & (this.state.aQ ^ -1);
        this.state.bA = this.state.cf & this.state.bn;
        this.state.bA = this.state.aQ ^ this.state.bA;
        this.state.aQ = this.state.l & (this.state.bn ^ -1);
        this.state.X = this.state.cf & (this.state.bn ^ -1);
        this.state.X = this.state.l ^ this.state.X;
        this.state.X = this.state.bE & (this.state.X ^ -1);
        this.state.bM = this.state.bn & this.state.bE;
        this.state.bX = this.state.bn & this.state.l;
        this.state.bd = this.state.cf & this.state.bX;
        this.state.bd = this.state.bE & (this.state.bd ^ -1);
        this.state.cd = this.state.l & (this.state.bX ^ -1);
        this.state.ay = this.state.bE & (this.state.cd ^ -1);
        this.state.ay = this.state.bA ^ this.state.ay;
        this.state.ay = this.state.bi & (this.state.ay ^ -1);
        this.state.ce = this.state.cd ^ this.state.ce;
        this.state.ce = this.state.bE | this.state.ce;
        this.state.ce = this.state.cf ^ this.state.ce;
        this.state.ay = this.state.ce ^ this.state.ay;
        this.state.ce = this.state.bX ^ this.state.cf;
        this.state.cd = this.state.ce & this.state.bE;
        this.state.cd = this.state.l ^ this.state.cd;
        this.state.cd = this.state.bi & this.state.cd;
        this.state.aE = this.state.ce ^ this.state.aE;
        this.state.aV = this.state.bX ^ this.state.aV;
        this.state.ch = this.state.aV ^ this.state.ch;
        this.state.aV = this.state.cf & (this.state.bn ^ -1);
        this.state.aB = this.state.aV ^ this.state.aB;
        this.state.aB = this.state.bi & (this.state.aB ^ -1);
        this.state.aB = this.state.ah ^ this.state.aB;
        this.state.ah = this.state.cf & this.state.bn;
        this.state.ah &= this.state.bE;
        this.state.cd = this.state.ah ^ this.state.cd;
        this.state.ah = this.state.bi & (this.state.ah ^ -1);
        this.state.aV = this.state.bn & (this.state.l ^ -1);
        this.state.X = this.state.aV ^ this.state.X;
        this.state.X = this.state.bi & this.state.X;
        this.state.X = this.state.ch ^ this.state.X;
        this.state.aV = this.state.cf & this.state.aV;
        this.state.aV = this.state.bX ^ this.state.aV;
        this.state.ch = this.state.bE | this.state.aV;
        this.state.ch = this.state.bi & (this.state.ch ^ -1);
        this.state.ch = this.state.aE ^ this.state.ch;
        this.state.bM = this.state.aV ^ this.state.bM;
        this.state.bM = this.state.bi & (this.state.bM ^ -1);
        this.state.aV = this.state.bn ^ this.state.l;
        this.state.az = this.state.aV ^ this.state.az;
        this.state.bd = this.state.az ^ this.state.bd;
        this.state.ah = this.state.bd ^ this.state.ah;
        this.state.bd = this.state.cf & this.state.aV;
        this.state.bd = this.state.bX ^ this.state.bd;
        this.state.aN = this.state.bd ^ this.state.aN;
        this.state.aN ^= this.state.bi;
        this.state.aV = this.state.cf & (this.state.aV ^ -1);
        this.state.aV = this.state.aQ ^ this.state.aV;
        this.state.aH = this.state.aV ^ this.state.aH;
        this.state.bM = this.state.aH ^ this.state.bM;
        this.state.aW &= this.state.S;
        this.state.aW = this.state.bk ^ this.state.aW;
        this.state.f = this.state.aW ^ this.state.f;
        // f receives its new value. The steps below form the overlaps, differences and unions of
        // f, Z and H, such as ce = f & Z and cg = Z | f, and store them in scratch fields.
        this.state.aW = this.state.f & (this.state.H ^ -1);
        this.state.bk = this.state.H | this.state.f;
        this.state.aH = this.state.f ^ this.state.Z;
        this.state.aV = this.state.H | this.state.aH;
        // aV and aQ both start as H | aH. XORing aQ with aH then leaves H & ~aH. Example: H =
        // 1100, aH = 1010 give 1110, then 0100.
        this.state.aQ = this.state.H | this.state.aH;
        this.state.aQ = this.state.aH ^ this.state.aQ;
        this.state.bd = this.state.aH ^ this.state.H;
        this.state.aW = this.state.aH ^ this.state.aW;
        this.state.aH = this.state.Z & (this.state.f ^ -1);
        this.state.bX = this.state.aH & (this.state.H ^ -1);
        this.state.bX = this.state.aH ^ this.state.bX;
        this.state.az = this.state.f & (this.state.Z ^ -1);
        this.state.aE = this.state.az & (this.state.H ^ -1);
        this.state.ce = this.state.f & this.state.Z;
        this.state.bA = this.state.Z & (this.state.ce ^ -1);
        this.state.bP = this.state.H | this.state.bA;
        this.state.bP = this.state.ce ^ this.state.bP;
        this.state.ca = this.state.H | this.state.bA;
        this.state.ca = this.state.bA ^ this.state.ca;
        this.state.ag = this.state.H | this.state.bA;
        this.state.ag = this.state.f ^ this.state.ag;
        this.state.aX = this.state.ce ^ this.state.H;
        this.state.cl = this.state.ce & (this.state.H ^ -1);
        this.state.cg = this.state.Z | this.state.f;
        this.state.C = this.state.cg & (this.state.H ^ -1);
        this.state.C = this.state.bA ^ this.state.C;
        this.state.bA = this.state.H | this.state.cg;
        this.state.bA = this.state.cg ^ this.state.bA;
        this.state.au = this.state.cg & (this.state.H ^ -1);
        this.state.au = this.state.ce ^ this.state.au;
        this.state.cn = this.state.cg ^ this.state.cn;
        this.state.cc = this.state.cg & (this.state.Z ^ -1);
        this.state.bt = this.state.H | this.state.cc;
        this.state.bt = this.state.Z ^ this.state.bt;
        this.state.cc = this.state.H | this.state.cc;
        this.state.cc = this.state.az ^ this.state.cc;
        this.state.aV = this.state.cg ^ this.state.aV;
        this.state.az = this.state.f & (this.state.H ^ -1);
        this.state.az = this.state.cg ^ this.state.az;
        this.state.cg = this.state.f & (this.state.H ^ -1);
        this.state.cg = this.state.aH ^ this.state.cg;
        this.state.cb = this.state.S & this.state.cb;
        this.state.cb = this.state.bS ^ this.state.cb;
        // x is updated for the second time in the call. The x-based terms above used the value
        // from its first update.
        this.state.x = this.state.cb ^ this.state.x;
        this.state.aD = this.state.S & (this.state.aD ^ -1);
        this.state.aD = this.state.aK ^ this.state.aD;
        this.state.bl = this.state.aD ^ this.state.bl;
        // aD = bl & ~bE, so bl & ~aD reduces to bl & bE, the same value as cb. Example: bl = 1010,
        // bE = 1100 give aD = 0010 and aK = 1000.
        this.state.aD = this.state.bl & (this.state.bE ^ -1);
        this.state.aK = this.state.bl & (this.state.aD ^ -1);
        this.state.cb = this.state.bl & this.state.bE;
        this.state.bS = this.state.bE & (this.state.bl ^ -1);
        this.state.aH = this.state.bS | this.state.bl;
        this.state.as = this.state.bE | this.state.bl;
        this.state.bJ = this.state.aL & this.state.bl;
        this.state.aS = this.state.d & (this.state.aS ^ -1);
        this.state.aS = this.state.bD ^ this.state.aS;
        this.state.aS = this.state.P & (this.state.aS ^ -1);
        this.state.aS = this.state.aU ^ this.state.aS;
        this.state.aS = this.state.af & this.state.aS;
        this.state.aS = this.state.aq ^ this.state.aS;
        // a receives its new value. The remaining steps combine a with G, q, i, y and ak and
        // update br.
        this.state.a = this.state.aS ^ this.state.a;
        this.state.at = this.state.a | this.state.at;
        this.state.at = this.state.ap ^ this.state.at;
        this.state.ao = this.state.a | this.state.ao;
        this.state.ao = this.state.bR ^ this.state.ao;
        this.state.by &= this.state.a ^ -1;
        this.state.by = this.state.bW ^ this.state.by;
        this.state.by &= this.state.ak;
        this.state.R = this.state.a | this.state.R;
        this.state.R = this.state.cj ^ this.state.R;
        this.state.by = this.state.R ^ this.state.by;
        this.state.br = this.state.by ^ this.state.br;
        // by = a & ~G, so G | by reduces to G | a before it is masked by q. cj and bR both start
        // as q & by.
        this.state.by = this.state.a & (this.state.G ^ -1);
        this.state.R = this.state.G | this.state.by;
        this.state.R = this.state.q & this.state.R;
        this.state.R = this.state.a ^ this.state.R;
        this.state.aY = this.state.R ^ this.state.aY;
        this.state.aY = this.state.y & this.state.aY;
        this.state.cj = this.state.q & this.state.by;
        this.state.bW = this.state.i & (this.state.by ^ -1);
        this.state.bR = this.state.q & this.state.by;
        this.state.bR = this.state.by ^ this.state.bR;
        this.state.bo &= this.state.a ^ -1;
        this.state.bo = this.state.ci ^ this.state.bo;
        this.state.bo = this.state.ak & (this.state.bo ^ -1);
        this.state.ci = this.state.a | this.state.G;
        this.state.by = this.state.q & (this.state.ci ^ -1);
        this.state.ck = this.state.by ^ this.state.ck;
        this.state.aO = this.state.ck ^ this.state.aO;
        this.state.aO = this.state.ak & (this.state.aO ^ -1);
        this.state.bO = this.state.ci ^ this.state.bO;
        this.state.bO = this.state.i & (this.state.bO ^ -1);
        this.state.ci ^= this.state.q;
        this.state.ci = this.state.i & (this.state.ci ^ -1);
        // ck = G & ~a, so G & ~ck reduces to G & a. Example: G = 1100, a = 1010 give ck = 0100 and
        // ap = 1000.
        this.state.ck = this.state.G & (this.state.a ^ -1);
        this.state.ap = this.state.G & (this.state.ck ^ -1);
        this.state.aI = this.state.ap ^ this.state.aI;
        this.state.aS = this.state.q & this.state.ck;
        this.state.ck ^= this.state.q;
        this.state.aq = this.state.ck & (this.state.i ^ -1);
        this.state.aq = this.state.y & (this.state.aq ^ -1);
        this.state.bW = this.state.ck ^ this.state.bW;
        this.state.ck &= this.state.i ^ -1;
        this.state.ck = this.state.by ^ this.state.ck;
        this.state.ck = this.state.y & this.state.ck;
        // q & a XORed with a leaves a & ~q. Example: a = 1100, q = 1010 give 1000 ^ 1100 = 0100.
        this.state.af = this.state.q & this.state.a;
        this.state.af = this.state.a ^ this.state.af;
        // aU = a ^ G, and bD comes from aU, q, i and R. These are the last writes of the call, and
        // the values stay in the shared state when a returns.
        this.state.aU = this.state.a ^ this.state.G;
        this.state.bD = this.state.aU ^ this.state.q;
        this.state.bD &= this.state.i;
        this.state.bD = this.state.R ^ this.state.bD;
    }
}
