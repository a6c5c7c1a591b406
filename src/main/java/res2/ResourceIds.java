/*
 * Holds two kinds of fixed integer tables that callers look up by name. The first kind is int
 * constants whose values range from 0 to 71. The second is int arrays that the static initializer
 * fills once. The int constants are compile-time constants, so javac copies their values into each
 * class that reads them, and reading one does not initialize this class; the first read of any
 * array field runs the static block. The class has no methods, so it never reads any of these
 * values itself.
 */
package res2;

/**
 * The class is final and declares only static fields. Because every ID_ value is inlined into its
 * readers, changing a value here has no effect on callers that were already compiled until they
 * are rebuilt. The ATTRS_ arrays, by contrast, are fetched at run time and reflect edits as soon
 * as this class alone is recompiled.
 */
public final class ResourceIds {
    /**
     * ID_A0 = 20 and ID_B0 = 21 are followed by ID_C0 = 23, so 22 is skipped. Values are therefore
     * set by hand, not by position in this list. A new constant needs an explicit value.
     * Renumbering an existing one changes what rebuilt callers see, while older builds keep the
     * old number.
     */
    public static final int ID_A0 = 20;
    /**
     * Letter order in the digit-1 names does not predict the value. ID_A1 = 3 through ID_D1 = 6
     * climb by one, yet ID_G1 = 0 and ID_H1 = 1 sit lower, and ID_J1 = 0 starts again. Always look
     * a value up instead of inferring it from a neighbouring name.
     */
    public static final int ID_A1 = 3;
    /**
     * The uppercase digit-3 names climb from ID_A3 = 11 to ID_F3 = 16 and then jump to ID_G3 = 19,
     * skipping 17 and 18. Later, ID_K3 = 0 restarts the count, and ID_S3 = 4 is followed by ID_T3
     * = 6, so 5 is missing from that stretch.
     */
    public static final int ID_A3 = 11;
    /**
     * Values repeat across the class. For example, 0 is held by ID_A4, ID_B2, ID_E4, ID_F2, ID_G
     * and ID_G1. Two equal constants therefore do not name the same thing. Using two of them as
     * case labels in one switch is a compile-time duplicate-label error.
     */
    public static final int ID_A4 = 0;
    /**
     * The digit-5 names form several separate runs. ID_A5 = 5 through ID_E5 = 9 climb by one,
     * ID_H5 = 2 through ID_L5 = 6 climb again, and ID_P5 = 0 through ID_Y5 = 9 form a third run.
     * As a result, ID_A5, ID_K5 and ID_U5 all equal 5.
     */
    public static final int ID_A5 = 5;
    /**
     * ID_A6 = 18 continues the lowercase run from ID_i6 = 0 to ID_z6 = 17 and carries it on to
     * ID_I6 = 26. The digit-6 names then restart at ID_K6 = 0 and climb by one to ID_U6 = 10.
     * After that, ID_V6 = 12 and ID_W6 = 14 step by two.
     */
    public static final int ID_A6 = 18;
    /**
     * The uppercase digit-7 names run without a gap from ID_A7 = 26 to ID_Z7 = 51. Each is exactly
     * 26 above its lowercase partner, since ID_a7 = 0 through ID_z7 = 25. For example, ID_m7 = 12
     * and 12 + 26 = 38, which is ID_M7.
     */
    public static final int ID_A7 = 26;
    public static final int ID_B0 = 21;
    public static final int ID_B1 = 4;
    /**
     * The uppercase digit-2 names are scattered short runs that each begin at 0. They are ID_B2 =
     * 0 and ID_C2 = 1, ID_F2 = 0, ID_H2 = 0 and ID_I2 = 1, and ID_M2 = 0 through ID_O2 = 2.
     * Several different names therefore share each of the values 0, 1 and 2.
     */
    public static final int ID_B2 = 0;
    public static final int ID_B3 = 12;
    public static final int ID_B4 = 1;
    public static final int ID_B5 = 6;
    public static final int ID_B6 = 19;
    public static final int ID_B7 = 27;
    /**
     * ID_C0 = 23 is the largest digit-0 value. A0 and B0 share their values 20 and 21 with the
     * lowercase ID_a0 and ID_b0. No digit-0 name holds 22.
     */
    public static final int ID_C0 = 23;
    public static final int ID_C1 = 5;
    public static final int ID_C2 = 1;
    public static final int ID_C3 = 13;
    public static final int ID_C5 = 7;
    public static final int ID_C6 = 20;
    public static final int ID_C7 = 28;
    public static final int ID_D1 = 6;
    public static final int ID_D3 = 14;
    public static final int ID_D5 = 8;
    public static final int ID_D6 = 21;
    public static final int ID_D7 = 29;
    public static final int ID_E3 = 15;
    /**
     * ID_E4 = 0 and ID_F4 = 1 repeat the values of ID_A4 and ID_B4, and ID_G4 = 2 continues that
     * short run. The uppercase digit-4 names restart at 0 three times: at A4, E4 and I4, and again
     * at N4.
     */
    public static final int ID_E4 = 0;
    public static final int ID_E5 = 9;
    public static final int ID_E6 = 22;
    public static final int ID_E7 = 30;
    public static final int ID_F2 = 0;
    public static final int ID_F3 = 16;
    public static final int ID_F4 = 1;
    public static final int ID_F6 = 23;
    public static final int ID_F7 = 31;
    /**
     * The names with no digit form a run that adds one per letter from ID_G = 0 to ID_Z = 19. For
     * example, Q is ten letters after G, so ID_Q = 10.
     */
    public static final int ID_G = 0;
    public static final int ID_G1 = 0;
    public static final int ID_G3 = 19;
    public static final int ID_G4 = 2;
    public static final int ID_G6 = 24;
    public static final int ID_G7 = 32;
    public static final int ID_H = 1;
    public static final int ID_H1 = 1;
    public static final int ID_H2 = 0;
    public static final int ID_H3 = 20;
    public static final int ID_H5 = 2;
    public static final int ID_H6 = 25;
    public static final int ID_H7 = 33;
    public static final int ID_I = 2;
    /**
     * ID_I0 = 0 and ID_J0 = 1 are followed by ID_K0 = 3, so 2 is skipped. The count then climbs by
     * one to ID_Z0 = 18, and the lowercase digit-1 names carry it on from ID_a1 = 19.
     */
    public static final int ID_I0 = 0;
    public static final int ID_I2 = 1;
    public static final int ID_I3 = 21;
    public static final int ID_I4 = 0;
    public static final int ID_I5 = 3;
    public static final int ID_I6 = 26;
    public static final int ID_I7 = 34;
    public static final int ID_J = 3;
    public static final int ID_J0 = 1;
    public static final int ID_J1 = 0;
    public static final int ID_J4 = 1;
    public static final int ID_J5 = 4;
    public static final int ID_J7 = 35;
    public static final int ID_K = 4;
    public static final int ID_K0 = 3;
    public static final int ID_K1 = 1;
    public static final int ID_K3 = 0;
    public static final int ID_K4 = 2;
    public static final int ID_K5 = 5;
    public static final int ID_K6 = 0;
    public static final int ID_K7 = 36;
    public static final int ID_L = 5;
    public static final int ID_L0 = 4;
    public static final int ID_L1 = 2;
    public static final int ID_L3 = 1;
    public static final int ID_L5 = 6;
    public static final int ID_L6 = 1;
    public static final int ID_L7 = 37;
    public static final int ID_M = 6;
    public static final int ID_M0 = 5;
    public static final int ID_M2 = 0;
    public static final int ID_M3 = 2;
    public static final int ID_M6 = 2;
    public static final int ID_M7 = 38;
    public static final int ID_N = 7;
    public static final int ID_N0 = 6;
    /**
     * ID_N1 = 0 starts a run that climbs by one to ID_Z1 = 12. The lowercase digit-2 names
     * continue it without a gap, from ID_a2 = 13 to ID_k2 = 23.
     */
    public static final int ID_N1 = 0;
    public static final int ID_N2 = 1;
    public static final int ID_N3 = 3;
    public static final int ID_N4 = 0;
    public static final int ID_N6 = 3;
    public static final int ID_N7 = 39;
    public static final int ID_O = 8;
    public static final int ID_O0 = 7;
    public static final int ID_O1 = 1;
    public static final int ID_O2 = 2;
    public static final int ID_O4 = 1;
    public static final int ID_O6 = 4;
    public static final int ID_O7 = 40;
    public static final int ID_P = 9;
    public static final int ID_P0 = 8;
    public static final int ID_P1 = 2;
    public static final int ID_P3 = 1;
    public static final int ID_P4 = 2;
    public static final int ID_P5 = 0;
    public static final int ID_P6 = 5;
    public static final int ID_P7 = 41;
    public static final int ID_Q = 10;
    public static final int ID_Q0 = 9;
    public static final int ID_Q1 = 3;
    public static final int ID_Q3 = 2;
    public static final int ID_Q4 = 3;
    public static final int ID_Q5 = 1;
    public static final int ID_Q6 = 6;
    public static final int ID_Q7 = 42;
    public static final int ID_R = 11;
    public static final int ID_R0 = 10;
    public static final int ID_R1 = 4;
    public static final int ID_R3 = 3;
    public static final int ID_R4 = 4;
    public static final int ID_R5 = 2;
    public static final int ID_R6 = 7;
    public static final int ID_R7 = 43;
    public static final int ID_S = 12;
    public static final int ID_S0 = 11;
    public static final int ID_S1 = 5;
    public static final int ID_S3 = 4;
    public static final int ID_S5 = 3;
    public static final int ID_S6 = 8;
    public static final int ID_S7 = 44;
    public static final int ID_T = 13;
    public static final int ID_T0 = 12;
    public static final int ID_T1 = 6;
    /**
     * ID_T3 = 6 equals ID_T1 = 6 although the two belong to different runs. ID_S3 = 4 sits right
     * before it, so no digit-3 name holds 5 in this stretch.
     */
    public static final int ID_T3 = 6;
    public static final int ID_T5 = 4;
    public static final int ID_T6 = 9;
    public static final int ID_T7 = 45;
    public static final int ID_U = 14;
    public static final int ID_U0 = 13;
    public static final int ID_U1 = 7;
    public static final int ID_U3 = 7;
    public static final int ID_U5 = 5;
    public static final int ID_U6 = 10;
    public static final int ID_U7 = 46;
    public static final int ID_V = 15;
    public static final int ID_V0 = 14;
    public static final int ID_V1 = 8;
    public static final int ID_V3 = 8;
    public static final int ID_V5 = 6;
    /**
     * ID_V6 = 12 follows ID_U6 = 10, and ID_W6 = 14 follows it in turn. Neither 11 nor 13 appears
     * among the uppercase digit-6 names, although ID_t6 = 11 and ID_v6 = 13 hold them in
     * lowercase.
     */
    public static final int ID_V6 = 12;
    public static final int ID_V7 = 47;
    public static final int ID_W = 16;
    public static final int ID_W0 = 15;
    public static final int ID_W1 = 9;
    public static final int ID_W3 = 9;
    public static final int ID_W5 = 7;
    public static final int ID_W6 = 14;
    public static final int ID_W7 = 48;
    public static final int ID_X = 17;
    public static final int ID_X0 = 16;
    public static final int ID_X1 = 10;
    public static final int ID_X5 = 8;
    public static final int ID_X7 = 49;
    public static final int ID_Y = 18;
    public static final int ID_Y0 = 17;
    public static final int ID_Y1 = 11;
    public static final int ID_Y3 = 0;
    public static final int ID_Y5 = 9;
    /**
     * ID_Y6 = 0 stands alone. It shares 0 with ID_K6 and ID_i6, which each begin a longer run.
     */
    public static final int ID_Y6 = 0;
    public static final int ID_Y7 = 50;
    public static final int ID_Z = 19;
    public static final int ID_Z0 = 18;
    public static final int ID_Z1 = 12;
    public static final int ID_Z3 = 1;
    public static final int ID_Z7 = 51;
    /**
     * ID_a0 = 20 and ID_b0 = 21 continue the lowercase digit-0 run that goes from ID_g0 = 0 to
     * ID_z0 = 19. Their place in alphabetical order, ahead of g0, therefore does not match their
     * place in the count.
     */
    public static final int ID_a0 = 20;
    public static final int ID_a1 = 19;
    /**
     * ID_a2 = 13 carries on from ID_Z1 = 12. The lowercase digit-2 names then climb by one to
     * ID_k2 = 23, and ID_m2 = 0 restarts a second short run.
     */
    public static final int ID_a2 = 13;
    public static final int ID_a4 = 2;
    /**
     * ID_a7 = 0 begins the lowercase digit-7 run that reaches ID_z7 = 25, which the uppercase
     * digit-7 names continue from 26.
     */
    public static final int ID_a7 = 0;
    /**
     * ID_a8 = 52 continues one past ID_Z7 = 51. The lowercase digit-8 names climb by one to ID_h8
     * = 59.
     */
    public static final int ID_a8 = 52;
    public static final int ID_b0 = 21;
    public static final int ID_b1 = 20;
    public static final int ID_b2 = 14;
    public static final int ID_b4 = 3;
    public static final int ID_b7 = 1;
    public static final int ID_b8 = 53;
    public static final int ID_c1 = 21;
    public static final int ID_c2 = 15;
    public static final int ID_c4 = 4;
    public static final int ID_c7 = 2;
    public static final int ID_c8 = 54;
    public static final int ID_d1 = 22;
    public static final int ID_d2 = 16;
    public static final int ID_d4 = 5;
    public static final int ID_d7 = 3;
    public static final int ID_d8 = 55;
    public static final int ID_e1 = 23;
    public static final int ID_e2 = 17;
    public static final int ID_e4 = 6;
    public static final int ID_e7 = 4;
    public static final int ID_e8 = 56;
    public static final int ID_f1 = 24;
    public static final int ID_f2 = 18;
    public static final int ID_f4 = 7;
    public static final int ID_f7 = 5;
    public static final int ID_f8 = 57;
    public static final int ID_g0 = 0;
    public static final int ID_g1 = 25;
    public static final int ID_g2 = 19;
    public static final int ID_g4 = 8;
    public static final int ID_g7 = 6;
    public static final int ID_g8 = 58;
    public static final int ID_h0 = 1;
    public static final int ID_h1 = 26;
    public static final int ID_h2 = 20;
    public static final int ID_h4 = 9;
    public static final int ID_h7 = 7;
    public static final int ID_h8 = 59;
    public static final int ID_i0 = 2;
    public static final int ID_i1 = 27;
    public static final int ID_i2 = 21;
    /**
     * ID_i3 = 0 starts a run to ID_n3 = 5. The lowercase digit-3 names then restart at ID_p3 = 0
     * and climb to ID_z3 = 10.
     */
    public static final int ID_i3 = 0;
    /**
     * ID_i6 = 0 begins a run that climbs by one through ID_z6 = 17. The uppercase ID_A6 = 18
     * continues it.
     */
    public static final int ID_i6 = 0;
    public static final int ID_i7 = 8;
    /**
     * ID_i8 = 62 follows ID_h8 = 59, so no constant in the class holds 60 or 61. From here the run
     * climbs by one again to ID_r8 = 71, the largest value in the class.
     */
    public static final int ID_i8 = 62;
    public static final int ID_j0 = 3;
    public static final int ID_j1 = 28;
    public static final int ID_j2 = 22;
    public static final int ID_j3 = 1;
    public static final int ID_j6 = 1;
    public static final int ID_j7 = 9;
    public static final int ID_j8 = 63;
    public static final int ID_k0 = 4;
    public static final int ID_k1 = 29;
    public static final int ID_k2 = 23;
    public static final int ID_k3 = 2;
    public static final int ID_k4 = 0;
    public static final int ID_k6 = 2;
    public static final int ID_k7 = 10;
    public static final int ID_k8 = 64;
    /**
     * The lowercase names with no digit run from ID_l = 0 to ID_t = 8. A separate short run
     * follows: ID_w = 0, ID_x = 1 and ID_y = 2.
     */
    public static final int ID_l = 0;
    public static final int ID_l0 = 5;
    public static final int ID_l1 = 30;
    public static final int ID_l3 = 3;
    public static final int ID_l4 = 1;
    /**
     * ID_l5 = 0 and ID_r5 = 0 each stand alone. ID_v5 = 0 begins a short run that reaches ID_z5 =
     * 4.
     */
    public static final int ID_l5 = 0;
    public static final int ID_l6 = 3;
    public static final int ID_l7 = 11;
    public static final int ID_l8 = 65;
    public static final int ID_m = 1;
    public static final int ID_m0 = 6;
    public static final int ID_m1 = 31;
    public static final int ID_m2 = 0;
    public static final int ID_m3 = 4;
    public static final int ID_m4 = 2;
    public static final int ID_m6 = 4;
    public static final int ID_m7 = 12;
    public static final int ID_m8 = 66;
    public static final int ID_n = 2;
    public static final int ID_n0 = 7;
    public static final int ID_n1 = 32;
    public static final int ID_n2 = 1;
    public static final int ID_n3 = 5;
    public static final int ID_n4 = 3;
    public static final int ID_n6 = 5;
    public static final int ID_n7 = 13;
    public static final int ID_n8 = 67;
    public static final int ID_o = 3;
    public static final int ID_o0 = 8;
    public static final int ID_o1 = 33;
    public static final int ID_o4 = 4;
    public static final int ID_o6 = 6;
    public static final int ID_o7 = 14;
    public static final int ID_o8 = 68;
    public static final int ID_p = 4;
    public static final int ID_p0 = 9;
    public static final int ID_p1 = 34;
    public static final int ID_p3 = 0;
    /**
     * ID_o4 = 4 is followed by ID_p4 = 6, so 5 is skipped. The run ID_k4 = 0 through ID_t4 = 10
     * therefore has eleven names but spans twelve values.
     */
    public static final int ID_p4 = 6;
    public static final int ID_p6 = 7;
    public static final int ID_p7 = 15;
    public static final int ID_p8 = 69;
    public static final int ID_q = 5;
    public static final int ID_q0 = 10;
    public static final int ID_q1 = 35;
    public static final int ID_q3 = 1;
    public static final int ID_q4 = 7;
    public static final int ID_q6 = 8;
    public static final int ID_q7 = 16;
    public static final int ID_q8 = 70;
    public static final int ID_r = 6;
    public static final int ID_r0 = 11;
    public static final int ID_r1 = 36;
    public static final int ID_r3 = 2;
    public static final int ID_r4 = 8;
    public static final int ID_r5 = 0;
    public static final int ID_r6 = 9;
    public static final int ID_r7 = 17;
    public static final int ID_r8 = 71;
    public static final int ID_s = 7;
    public static final int ID_s0 = 12;
    public static final int ID_s1 = 37;
    public static final int ID_s3 = 3;
    public static final int ID_s4 = 9;
    public static final int ID_s6 = 10;
    public static final int ID_s7 = 18;
    public static final int ID_t = 8;
    public static final int ID_t0 = 13;
    /**
     * ID_t1 = 39 follows ID_s1 = 37, skipping 38. ID_u1 = 40 and ID_v1 = 41 then resume counting
     * by one.
     */
    public static final int ID_t1 = 39;
    public static final int ID_t3 = 4;
    public static final int ID_t4 = 10;
    public static final int ID_t6 = 11;
    public static final int ID_t7 = 19;
    /**
     * ID_t8 = 0, ID_u8 = 1 and ID_v8 = 2 form a separate short run. ID_t8 shares 0 with ID_a7,
     * while ID_a8 holds 52.
     */
    public static final int ID_t8 = 0;
    public static final int ID_u0 = 14;
    public static final int ID_u1 = 40;
    public static final int ID_u3 = 5;
    public static final int ID_u6 = 12;
    public static final int ID_u7 = 20;
    public static final int ID_u8 = 1;
    public static final int ID_v0 = 15;
    public static final int ID_v1 = 41;
    public static final int ID_v3 = 6;
    public static final int ID_v5 = 0;
    public static final int ID_v6 = 13;
    public static final int ID_v7 = 21;
    public static final int ID_v8 = 2;
    public static final int ID_w = 0;
    public static final int ID_w0 = 16;
    public static final int ID_w3 = 7;
    public static final int ID_w5 = 1;
    public static final int ID_w6 = 14;
    public static final int ID_w7 = 22;
    public static final int ID_x = 1;
    public static final int ID_x0 = 17;
    /**
     * ID_x1 = 0 through ID_z1 = 2 are one more short digit-1 run. They repeat the values of ID_J1
     * through ID_L1.
     */
    public static final int ID_x1 = 0;
    public static final int ID_x3 = 8;
    public static final int ID_x4 = 0;
    public static final int ID_x5 = 2;
    public static final int ID_x6 = 15;
    public static final int ID_x7 = 23;
    public static final int ID_y = 2;
    public static final int ID_y0 = 18;
    public static final int ID_y1 = 1;
    public static final int ID_y3 = 9;
    public static final int ID_y4 = 1;
    public static final int ID_y5 = 3;
    public static final int ID_y6 = 16;
    public static final int ID_y7 = 24;
    public static final int ID_z0 = 19;
    public static final int ID_z1 = 2;
    public static final int ID_z3 = 10;
    public static final int ID_z5 = 4;
    public static final int ID_z6 = 17;
    public static final int ID_z7 = 25;
    /**
     * These are blank finals, declared without an initializer. Java requires each one to be
     * assigned exactly once in the static block below. A new field left unassigned there, or
     * assigned twice, fails to compile.
     */
    public static final int[] ATTRS_a;
    public static final int[] ATTRS_b;
    public static final int[] ATTRS_c;
    public static final int[] ATTRS_d;
    public static final int[] ATTRS_e;
    public static final int[] ATTRS_f;
    public static final int[] ATTRS_g;
    public static final int[] ATTRS_h;
    public static final int[] ATTRS_i;
    public static final int[] ATTRS_j;
    public static final int[] ATTRS_k;
    public static final int[] ATTRS_u;
    public static final int[] ATTRS_v;
    public static final int[] ATTRS_z;
    public static final int[] ATTRS_A;
    public static final int[] ATTRS_B;
    public static final int[] ATTRS_C;
    public static final int[] ATTRS_D;
    public static final int[] ATTRS_E;
    public static final int[] ATTRS_F;
    public static final int[] ATTRS_c0;
    public static final int[] ATTRS_d0;
    public static final int[] ATTRS_e0;
    public static final int[] ATTRS_f0;
    public static final int[] ATTRS_D0;
    public static final int[] ATTRS_E0;
    public static final int[] ATTRS_F0;
    public static final int[] ATTRS_G0;
    public static final int[] ATTRS_H0;
    public static final int[] ATTRS_w1;
    public static final int[] ATTRS_E1;
    public static final int[] ATTRS_F1;
    public static final int[] ATTRS_I1;
    public static final int[] ATTRS_M1;
    public static final int[] ATTRS_l2;
    public static final int[] ATTRS_o2;
    public static final int[] ATTRS_p2;
    public static final int[] ATTRS_q2;
    public static final int[] ATTRS_r2;
    public static final int[] ATTRS_s2;
    public static final int[] ATTRS_t2;
    public static final int[] ATTRS_u2;
    public static final int[] ATTRS_v2;
    public static final int[] ATTRS_w2;
    public static final int[] ATTRS_x2;
    public static final int[] ATTRS_y2;
    public static final int[] ATTRS_z2;
    public static final int[] ATTRS_A2;
    public static final int[] ATTRS_D2;
    public static final int[] ATTRS_E2;
    public static final int[] ATTRS_G2;
    public static final int[] ATTRS_J2;
    public static final int[] ATTRS_K2;
    public static final int[] ATTRS_L2;
    public static final int[] ATTRS_P2;
    public static final int[] ATTRS_Q2;
    public static final int[] ATTRS_R2;
    public static final int[] ATTRS_S2;
    public static final int[] ATTRS_T2;
    public static final int[] ATTRS_U2;
    public static final int[] ATTRS_V2;
    public static final int[] ATTRS_W2;
    public static final int[] ATTRS_X2;
    public static final int[] ATTRS_Y2;
    public static final int[] ATTRS_Z2;
    public static final int[] ATTRS_a3;
    public static final int[] ATTRS_b3;
    public static final int[] ATTRS_c3;
    public static final int[] ATTRS_d3;
    public static final int[] ATTRS_e3;
    public static final int[] ATTRS_f3;
    public static final int[] ATTRS_g3;
    public static final int[] ATTRS_h3;
    public static final int[] ATTRS_o3;
    public static final int[] ATTRS_J3;
    public static final int[] ATTRS_O3;
    public static final int[] ATTRS_X3;
    public static final int[] ATTRS_i4;
    public static final int[] ATTRS_j4;
    public static final int[] ATTRS_u4;
    public static final int[] ATTRS_v4;
    public static final int[] ATTRS_w4;
    public static final int[] ATTRS_z4;
    public static final int[] ATTRS_C4;
    public static final int[] ATTRS_D4;
    public static final int[] ATTRS_H4;
    public static final int[] ATTRS_L4;
    public static final int[] ATTRS_M4;
    public static final int[] ATTRS_S4;
    public static final int[] ATTRS_T4;
    public static final int[] ATTRS_U4;
    public static final int[] ATTRS_V4;
    public static final int[] ATTRS_W4;
    public static final int[] ATTRS_X4;
    public static final int[] ATTRS_Y4;
    public static final int[] ATTRS_Z4;
    public static final int[] ATTRS_a5;
    public static final int[] ATTRS_b5;
    public static final int[] ATTRS_c5;
    public static final int[] ATTRS_d5;
    public static final int[] ATTRS_e5;
    public static final int[] ATTRS_f5;
    public static final int[] ATTRS_g5;
    public static final int[] ATTRS_h5;
    public static final int[] ATTRS_i5;
    public static final int[] ATTRS_j5;
    public static final int[] ATTRS_k5;
    public static final int[] ATTRS_m5;
    public static final int[] ATTRS_n5;
    public static final int[] ATTRS_o5;
    public static final int[] ATTRS_p5;
    public static final int[] ATTRS_q5;
    public static final int[] ATTRS_s5;
    public static final int[] ATTRS_t5;
    public static final int[] ATTRS_u5;
    public static final int[] ATTRS_F5;
    public static final int[] ATTRS_G5;
    public static final int[] ATTRS_M5;
    public static final int[] ATTRS_N5;
    public static final int[] ATTRS_O5;
    public static final int[] ATTRS_Z5;
    public static final int[] ATTRS_a6;
    public static final int[] ATTRS_b6;
    public static final int[] ATTRS_c6;
    public static final int[] ATTRS_d6;
    public static final int[] ATTRS_e6;
    public static final int[] ATTRS_f6;
    public static final int[] ATTRS_g6;
    public static final int[] ATTRS_h6;
    public static final int[] ATTRS_J6;
    public static final int[] ATTRS_X6;
    public static final int[] ATTRS_Z6;
    public static final int[] ATTRS_s8;
    public static final int[] ATTRS_w8;
    public static final int[] ATTRS_x8;
    public static final int[] ATTRS_y8;
    public static final int[] ATTRS_z8;
    public static final int[] ATTRS_A8;
    public static final int[] ATTRS_B8;
    public static final int[] ATTRS_C8;
    public static final int[] ATTRS_D8;
    public static final int[] ATTRS_E8;

    // Attribute id arrays: platform attributes (0x0101xxxx) followed by app attributes (0x7f04xxxx)
    static {
        // ATTRS_a holds 29 values, all from the larger range. If any caller pairs an array
        // position with a value, inserting a value in the middle would shift every later position
        // by one.
        ATTRS_a = new int[]{2130968703, 2130968710, 2130968711, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060,
                2130969061, 2130969104, 2130969125, 2130969126, 2130969172, 2130969330, 2130969338, 2130969345,
                2130969346, 2130969351, 2130969371, 2130969395, 2130969533, 2130969684, 2130969774, 2130969781,
                2130969782, 2130969910, 2130969914, 2130970105, 2130970119};
        // ATTRS_b, ATTRS_c and several later fields hold a single value, so only index 0 is valid.
        // Index 1 throws ArrayIndexOutOfBoundsException.
        ATTRS_b = new int[]{16842931};
        ATTRS_c = new int[]{16843071};
        // ATTRS_d has length 0, as does ATTRS_z. A loop over either runs zero times, and any index
        // into them throws ArrayIndexOutOfBoundsException. They are two distinct objects, so ==
        // between them is false even though both are empty.
        ATTRS_d = new int[0];
        // ATTRS_e shares 2130968703, 2130968710, 2130969330, 2130969914 and 2130970119 with
        // ATTRS_a. Because each array is written out separately, changing a shared value in one
        // array leaves the other unchanged.
        ATTRS_e = new int[]{2130968703, 2130968710, 2130968964, 2130969330, 2130969914, 2130970119};
        ATTRS_f = new int[]{2130969200, 2130969377};
        ATTRS_g = new int[]{16842994, 2130968794, 2130968797, 2130969522, 2130969523, 2130969679, 2130969854, 2130969862};
        // ATTRS_h holds the same six values in the same order as ATTRS_b6. They are still separate
        // arrays, so == between them is false while java.util.Arrays.equals returns true.
        ATTRS_h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_i = new int[]{16842960, 16843161};
        ATTRS_j = new int[]{16843161, 16843849, 16843850, 16843851};
        // ATTRS_k lists its three smaller values first and its six larger ones after, which keeps
        // the rising order the block follows everywhere.
        ATTRS_k = new int[]{16842964, 16843919, 16844096, 2130969172, 2130969201, 2130969511, 2130969512, 2130969513,
                2130969900};
        ATTRS_u = new int[]{2130969891, 2130969892, 2130969896, 2130969897};
        ATTRS_v = new int[]{2130969505, 2130969506, 2130969507};
        ATTRS_z = new int[0];
        ATTRS_A = new int[]{16843033, 2130969880, 2130970101, 2130970102};
        ATTRS_B = new int[]{16843074, 2130970095, 2130970096, 2130970097};
        ATTRS_C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_D = new int[]{16842804, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969150, 2130969151,
                2130969153, 2130969154, 2130969156, 2130969157, 2130969158, 2130969159, 2130969176, 2130969234,
                2130969274, 2130969283, 2130969422, 2130969515, 2130969960, 2130970015};
        // ATTRS_E is one of the longest arrays here, with two smaller values followed by more than
        // a hundred larger ones. Its runs of consecutive numbers contain gaps; for example, it
        // holds 2130968605 and 2130968607 but not 2130968606.
        ATTRS_E = new int[]{16842839, 16842926, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
                2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968607,
                2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615,
                2130968616, 2130968617, 2130968618, 2130968619, 2130968620, 2130968621, 2130968622, 2130968623,
                2130968624, 2130968625, 2130968629, 2130968643, 2130968644, 2130968645, 2130968646, 2130968677,
                2130968764, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968799, 2130968800,
                2130968886, 2130968897, 2130968977, 2130968979, 2130968981, 2130968983, 2130968984, 2130968985,
                2130968986, 2130969011, 2130969013, 2130969035, 2130969071, 2130969121, 2130969122, 2130969123,
                2130969131, 2130969136, 2130969164, 2130969165, 2130969169, 2130969170, 2130969171, 2130969345,
                2130969364, 2130969518, 2130969519, 2130969520, 2130969521, 2130969524, 2130969525, 2130969526,
                2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532, 2130969744, 2130969745,
                2130969746, 2130969773, 2130969775, 2130969792, 2130969794, 2130969795, 2130969796, 2130969822,
                2130969823, 2130969824, 2130969825, 2130969872, 2130969873, 2130969922, 2130969983, 2130969985,
                2130969986, 2130969987, 2130969989, 2130969990, 2130969991, 2130969992, 2130970003, 2130970004,
                2130970122, 2130970123, 2130970125, 2130970126, 2130970169, 2130970184, 2130970185, 2130970186,
                2130970187, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193};
        ATTRS_F = new int[]{2130968704, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968720, 2130968721,
                2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130969347,
                2130969348, 2130969610, 2130969722, 2130969725, 2130970167, 2130970168};
        ATTRS_c0 = new int[]{16843065, 2130969335, 2130969372, 2130969623, 2130969844, 2130969846, 2130970134, 2130970137,
                2130970142};
        ATTRS_d0 = new int[]{2130968634, 2130968712, 2130969172, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
                2130969225, 2130969226, 2130969339, 2130969619, 2130969683, 2130969737, 2130969739, 2130969740,
                2130969806};
        ATTRS_e0 = new int[]{16843072, 2130969042, 2130969389};
        ATTRS_f0 = new int[]{16843039, 16843040, 16843840, 2130968712, 2130968739, 2130968740, 2130968741, 2130968742,
                2130968743, 2130968745, 2130968746, 2130968747, 2130968748, 2130969322, 2130969559, 2130969560,
                2130969561, 2130969737, 2130969739, 2130969740, 2130969743, 2130969831, 2130969839, 2130969843};
        ATTRS_D0 = new int[]{2130968649};
        ATTRS_E0 = new int[]{2130969790, 2130969842};
        ATTRS_F0 = new int[]{16843071, 16843072, 2130968863, 2130968864, 2130968865, 2130968867, 2130968868, 2130968869,
                2130969062, 2130969063, 2130969065, 2130969066, 2130969068};
        ATTRS_G0 = new int[]{16843016, 2130968883, 2130968884, 2130968885};
        ATTRS_H0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968889, 2130968890,
                2130968894, 2130968895, 2130968898, 2130968899, 2130968900, 2130968902, 2130968903, 2130968904,
                2130968905, 2130968906, 2130968907, 2130968908, 2130968913, 2130968914, 2130968915, 2130968917,
                2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969188,
                2130969336, 2130969352, 2130969356, 2130969808, 2130969831, 2130969839, 2130969851, 2130970005,
                2130970020};
        ATTRS_w1 = new int[]{2130968888, 2130968909, 2130968910, 2130968911, 2130969826, 2130969863, 2130969864};
        ATTRS_E1 = new int[]{2130969373, 2130969375, 2130969376};
        ATTRS_F1 = new int[]{2130968953, 2130968956};
        ATTRS_I1 = new int[]{2130968954, 2130969590, 2130969827};
        ATTRS_M1 = new int[]{2130968968, 2130968969, 2130968970, 2130969069, 2130969203, 2130969204, 2130969205, 2130969206,
                2130969207, 2130969208, 2130969209, 2130969210, 2130969218, 2130969285, 2130969614, 2130969816,
                2130969818, 2130969901, 2130970105, 2130970107, 2130970108, 2130970115, 2130970118, 2130970121};
        ATTRS_l2 = new int[]{2130969432, 2130969433};
        ATTRS_o2 = new int[]{16843173, 16843551, 16844359, 2130968650, 2130969418};
        ATTRS_p2 = new int[]{16843015, 2130968791, 2130968801, 2130968802};
        // ATTRS_q2, ATTRS_r2 and ATTRS_t2 share long stretches of consecutive values but are not
        // copies of each other. For example, ATTRS_t2 lacks 2130969452 and 2130969475, which
        // ATTRS_q2 contains, so an edit made in one of them has to be repeated by hand in the
        // others.
        ATTRS_q2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968655, 2130968658,
                2130968730, 2130968731, 2130968732, 2130968882, 2130969051, 2130969052, 2130969149, 2130969254,
                2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262,
                2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271,
                2130969272, 2130969325, 2130969434, 2130969435, 2130969436, 2130969437, 2130969438, 2130969439,
                2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447,
                2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
                2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
                2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471,
                2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969479,
                2130969484, 2130969485, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494,
                2130969495, 2130969498, 2130969509, 2130969673, 2130969674, 2130969754, 2130969766, 2130969771,
                2130969785, 2130969786, 2130969787, 2130970145, 2130970147, 2130970149, 2130970174};
        // ATTRS_r2 contains smaller values that ATTRS_q2 lacks, such as 16842965 through 16842969.
        // It ends at 2130969509 and so omits the higher values that close ATTRS_q2.
        ATTRS_r2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968730, 2130968731, 2130968732,
                2130968882, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130969048, 2130969051,
                2130969052, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
                2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269,
                2130969270, 2130969271, 2130969272, 2130969325, 2130969425, 2130969434, 2130969435, 2130969436,
                2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444,
                2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452,
                2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
                2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468,
                2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476,
                2130969477, 2130969478, 2130969479, 2130969484, 2130969485, 2130969489, 2130969490, 2130969491,
                2130969492, 2130969493, 2130969494, 2130969495, 2130969498, 2130969503, 2130969509};
        ATTRS_s2 = new int[]{2130969054, 2130969770};
        // ATTRS_t2 adds 16843189 and 16843190 to the smaller values found in ATTRS_q2. Like
        // ATTRS_q2, it has 2130969120, which ATTRS_r2 does not.
        ATTRS_t2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968655, 2130968658, 2130968730, 2130968731, 2130968732, 2130968882, 2130969047, 2130969051,
                2130969052, 2130969120, 2130969149, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
                2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266,
                2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969325, 2130969434, 2130969435,
                2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443,
                2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451,
                2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
                2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468,
                2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969476, 2130969477,
                2130969478, 2130969479, 2130969484, 2130969485, 2130969489, 2130969490, 2130969491, 2130969492,
                2130969493, 2130969494, 2130969495, 2130969498, 2130969509, 2130969673, 2130969674, 2130969754,
                2130969766, 2130969771, 2130969787, 2130970147, 2130970149};
        ATTRS_u2 = new int[]{2130969417, 2130969899};
        ATTRS_v2 = new int[]{16842931, 2130969429, 2130969430, 2130969431, 2130969480, 2130969496, 2130969497};
        ATTRS_w2 = new int[]{2130968674, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969105,
                2130969106, 2130969107, 2130969621};
        ATTRS_x2 = new int[]{2130968668, 2130968669, 2130968729, 2130968976, 2130969155, 2130969291, 2130969871, 2130970080};
        // ATTRS_y2 holds only 2130969172. That same value also appears in ATTRS_a, ATTRS_k,
        // ATTRS_d0, ATTRS_z2, ATTRS_D2, ATTRS_o3, ATTRS_c5, ATTRS_e5, ATTRS_s5 and ATTRS_O5.
        ATTRS_y2 = new int[]{2130969172};
        ATTRS_z2 = new int[]{2130968967, 2130969172, 2130969211, 2130969212, 2130969336, 2130969851, 2130969855};
        ATTRS_A2 = new int[]{2130968737, 2130968738};
        ATTRS_D2 = new int[]{16842766, 2130968712, 2130968713, 2130968763, 2130969172, 2130969188, 2130969227, 2130969228,
                2130969336, 2130969349, 2130969612, 2130969780, 2130969808, 2130969831, 2130969839, 2130969851,
                2130970162};
        // ATTRS_E2 equals the first element of ATTRS_A2, so the two arrays agree at index 0 and
        // differ only in length.
        ATTRS_E2 = new int[]{2130968737};
        ATTRS_G2 = new int[]{2130969406, 2130969516};
        ATTRS_J2 = new int[]{2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281};
        ATTRS_K2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969273, 2130969282, 2130969283, 2130969284,
                2130970154};
        ATTRS_L2 = new int[]{16843017, 16843264, 2130969287};
        // ATTRS_P2 is ATTRS_Q2 with 16842960 inserted between its two values. As a result,
        // 16842961 sits at index 2 in ATTRS_P2 but at index 1 in ATTRS_Q2.
        ATTRS_P2 = new int[]{16842755, 16842960, 16842961};
        ATTRS_Q2 = new int[]{16842755, 16842961};
        ATTRS_R2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_S2 = new int[]{16843173, 16844052};
        ATTRS_T2 = new int[]{2130968652, 2130968757, 2130968785, 2130969070, 2130969092, 2130969365, 2130969366, 2130969367,
                2130969368, 2130969734, 2130969810, 2130969811, 2130969813, 2130970177};
        ATTRS_U2 = new int[]{2130969559, 2130969560, 2130969561, 2130969737, 2130969739, 2130969740, 2130969743};
        ATTRS_V2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130969094, 2130969288, 2130969673, 2130969675, 2130970145, 2130970147,
                2130970149};
        // ATTRS_W2 and ATTRS_Y2 match up to 2130970149. After that, ATTRS_Y2 adds 2130970178 and
        // ATTRS_W2 adds 2130970183, so their tails are offset by one position.
        ATTRS_W2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130969094, 2130969288, 2130969673, 2130969675, 2130970147, 2130970149, 2130970179,
                2130970180, 2130970181, 2130970182, 2130970183};
        ATTRS_X2 = new int[]{2130969094, 2130969149, 2130969288, 2130969415, 2130969675, 2130969754, 2130969758, 2130969760,
                2130969761, 2130969762, 2130969865, 2130970147};
        ATTRS_Y2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130969094, 2130969288, 2130969673, 2130969675, 2130970147, 2130970149, 2130970178,
                2130970179, 2130970180, 2130970181, 2130970182};
        ATTRS_Z2 = new int[]{2130969288, 2130969675, 2130969676, 2130969677, 2130969726, 2130969728, 2130969729, 2130970151,
                2130970152, 2130970153, 2130970171, 2130970172, 2130970173};
        ATTRS_a3 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968730, 2130968731, 2130968732, 2130968882, 2130969051, 2130969052, 2130969325, 2130969434,
                2130969435, 2130969436, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442,
                2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
                2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
                2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466,
                2130969467, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475,
                2130969476, 2130969477, 2130969478, 2130969479, 2130969484, 2130969485, 2130969489, 2130969490,
                2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969498, 2130969509, 2130969611,
                2130969616, 2130969622, 2130969626};
        ATTRS_b3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969126, 2130969134, 2130969617, 2130969850};
        ATTRS_c3 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_d3 = new int[]{2130969370, 2130969374};
        ATTRS_e3 = new int[]{16843436, 16843437};
        ATTRS_f3 = new int[]{2130968705, 2130968706, 2130968707, 2130968708};
        ATTRS_g3 = new int[]{2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567};
        ATTRS_h3 = new int[]{16843296, 16843916, 2130969858, 2130969859, 2130969860, 2130969861};
        ATTRS_o3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968712, 2130968713, 2130969079,
                2130969172, 2130969351, 2130969353, 2130969354, 2130969355, 2130969357, 2130969358, 2130969808,
                2130969831, 2130969839, 2130969902, 2130969903, 2130970120};
        ATTRS_J3 = new int[]{16842766, 2130968887, 2130969826, 2130969864};
        ATTRS_O3 = new int[]{16843277, 2130969109, 2130969110, 2130969111, 2130969112, 2130969691, 2130969793, 2130970197,
                2130970198, 2130970199};
        ATTRS_X3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969387, 2130969399, 2130969400, 2130969407,
                2130969408, 2130969412};
        ATTRS_i4 = new int[]{16843237, 2130968866, 2130968889, 2130968891, 2130968892, 2130968893, 2130968894, 2130969808,
                2130969831, 2130969839, 2130969893, 2130969902, 2130969903};
        ATTRS_j4 = new int[]{16843015, 2130968791, 2130968793, 2130968795, 2130968796, 2130968801, 2130968881, 2130968896,
                2130969189, 2130969197, 2130970164};
        ATTRS_u4 = new int[]{2130969894, 2130969895};
        ATTRS_v4 = new int[]{2130969127, 2130969132, 2130969133, 2130969135, 2130969423};
        ATTRS_w4 = new int[]{2130968801, 2130970164};
        // ATTRS_z4 holds the pair 2130969831, 2130969839. The same pair also appears inside
        // ATTRS_f0, ATTRS_H0, ATTRS_D2, ATTRS_o3, ATTRS_i4, ATTRS_e5, ATTRS_F5, ATTRS_G5, ATTRS_O5
        // and ATTRS_Z6.
        ATTRS_z4 = new int[]{2130969831, 2130969839};
        ATTRS_C4 = new int[]{2130970083, 2130970084, 2130970085, 2130970138, 2130970139, 2130970140};
        // ATTRS_D4 and ATTRS_H4 differ only in their first element. Both then hold 16844159 and
        // 2130969515 at indices 1 and 2.
        ATTRS_D4 = new int[]{16843958, 16844159, 2130969515};
        ATTRS_H4 = new int[]{16842804, 16844159, 2130969515};
        ATTRS_L4 = new int[]{2130968955, 2130969416};
        ATTRS_M4 = new int[]{2130969534, 2130969536, 2130969683, 2130969911, 2130970106};
        ATTRS_S4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_T4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968606, 2130968626, 2130968628, 2130968651, 2130969055,
                2130969357, 2130969358, 2130969723, 2130969845, 2130970128};
        ATTRS_U4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969779, 2130969904};
        ATTRS_V4 = new int[]{2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632};
        ATTRS_W4 = new int[]{2130968655, 2130968658, 2130969149, 2130969672, 2130969674, 2130969754, 2130969785, 2130969786,
                2130969787, 2130970147};
        ATTRS_X4 = new int[]{2130969727, 2130969730};
        ATTRS_Y4 = new int[]{2130968664, 2130969093, 2130969425, 2130969633, 2130969673, 2130969852};
        ATTRS_Z4 = new int[]{2130969113, 2130969426};
        ATTRS_a5 = new int[]{2130969957, 2130969958, 2130969959};
        ATTRS_b5 = new int[]{16843093, 16843097, 16843173, 2130969558, 2130969831};
        ATTRS_c5 = new int[]{2130968712, 2130969172, 2130969385, 2130969386, 2130969391, 2130969392, 2130969396, 2130969397,
                2130969398, 2130969410, 2130969411, 2130969412, 2130969421, 2130969618};
        ATTRS_d5 = new int[]{2130969329, 2130969394, 2130969620, 2130969737, 2130969743};
        ATTRS_e5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968766, 2130969132, 2130969133, 2130969162,
                2130969172, 2130969329, 2130969386, 2130969388, 2130969390, 2130969391, 2130969392, 2130969393,
                2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405,
                2130969409, 2130969412, 2130969413, 2130969618, 2130969831, 2130969839, 2130969905, 2130969906,
                2130969907, 2130969908, 2130970129};
        ATTRS_f5 = new int[]{2130968952, 2130969956};
        ATTRS_g5 = new int[]{2130968676, 2130969145, 2130969146, 2130969147, 2130969514, 2130969607, 2130969615, 2130969678,
                2130969689, 2130969732, 2130969809, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879,
                2130970130, 2130970131, 2130970132};
        ATTRS_h5 = new int[]{16843126, 16843465, 2130969733};
        ATTRS_i5 = new int[]{2130969890};
        ATTRS_j5 = new int[]{16842972, 16843551, 2130969468, 2130969673, 2130970174};
        ATTRS_k5 = new int[]{2130969590};
        ATTRS_m5 = new int[]{2130969624, 2130970166};
        ATTRS_n5 = new int[]{2130969736, 2130969742};
        ATTRS_o5 = new int[]{16842948, 16842987, 16842993, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
                2130969427, 2130969807, 2130969870, 2130969881};
        ATTRS_p5 = new int[]{2130969379};
        ATTRS_q5 = new int[]{2130968744};
        ATTRS_s5 = new int[]{16842804, 16843087, 16843088, 2130969114, 2130969116, 2130969172, 2130969286, 2130969337,
                2130969683, 2130969902, 2130969903, 2130970103};
        ATTRS_t5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968656, 2130968657,
                2130968678, 2130968957, 2130969041, 2130969115, 2130969324, 2130969329, 2130969337, 2130969359,
                2130969424, 2130969788, 2130969789, 2130969819, 2130969820, 2130969821, 2130969909, 2130969918,
                2130970163, 2130970175};
        ATTRS_u5 = new int[]{2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969080, 2130969081, 2130969082,
                2130969083, 2130969084};
        // ATTRS_F5 holds 2130969062 through 2130969068 without a gap. ATTRS_F0 holds only five of
        // those seven, missing 2130969064 and 2130969067, so the same value can sit at different
        // indices in the two arrays.
        ATTRS_F5 = new int[]{2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969831,
                2130969839, 2130969902, 2130969903};
        ATTRS_G5 = new int[]{16843039, 16843040, 16843840, 2130968712, 2130968739, 2130969073, 2130969831, 2130969839};
        ATTRS_M5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969327, 2130969328, 2130969419, 2130969420,
                2130969625, 2130970081, 2130970082, 2130970086, 2130970087, 2130970088, 2130970092, 2130970093,
                2130970094, 2130970098, 2130970099, 2130970100, 2130970134, 2130970135, 2130970136, 2130970141};
        ATTRS_N5 = new int[]{2130969867, 2130969868, 2130969869};
        ATTRS_O5 = new int[]{16843039, 2130968627, 2130968660, 2130968709, 2130968712, 2130968713, 2130969172, 2130969608,
                2130969831, 2130969839};
        ATTRS_Z5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969774};
        ATTRS_a6 = new int[]{16842960, 2130969053};
        ATTRS_b6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_c6 = new int[]{16843161};
        ATTRS_d6 = new int[]{2130969117};
        ATTRS_e6 = new int[]{16843044, 16843045, 16843074, 2130969853, 2130969874, 2130969920, 2130969921, 2130969923,
                2130970089, 2130970090, 2130970091, 2130970133, 2130970143, 2130970144};
        ATTRS_f6 = new int[]{2130970164};
        ATTRS_g6 = new int[]{16842754, 16842994, 16843087};
        ATTRS_h6 = new int[]{2130969927, 2130969928, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934,
                2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941, 2130969942,
                2130969943, 2130969944, 2130969945, 2130969946, 2130969947, 2130969948, 2130969950, 2130969951,
                2130969953, 2130969954, 2130969955};
        ATTRS_J6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969274, 2130969283, 2130969960, 2130970015};
        ATTRS_X6 = new int[]{2130970010};
        // ATTRS_Z6 starts with seven smaller values and then lists many runs of consecutive larger
        // ones. Every run keeps the same rising order as the rest of the block.
        ATTRS_Z6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968771, 2130968772,
                2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780,
                2130968781, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969190,
                2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969198, 2130969199, 2130969202,
                2130969331, 2130969332, 2130969333, 2130969334, 2130969340, 2130969341, 2130969342, 2130969343,
                2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969767, 2130969768, 2130969769,
                2130969776, 2130969777, 2130969778, 2130969831, 2130969839, 2130969883, 2130969884, 2130969885,
                2130969886, 2130969887, 2130969888, 2130969889, 2130969915, 2130969916, 2130969917};
        ATTRS_s8 = new int[]{16842804, 2130969186, 2130969187};
        // ATTRS_w8 shares the run 2130969056 through 2130969061 with ATTRS_a. There it follows two
        // smaller values and three other larger ones, so the run sits at different indices in the
        // two arrays.
        ATTRS_w8 = new int[]{16842927, 16843072, 2130968792, 2130968965, 2130968966, 2130969056, 2130969057, 2130969058,
                2130969059, 2130969060, 2130969061, 2130969533, 2130969535, 2130969609, 2130969618, 2130969681,
                2130969682, 2130969774, 2130969910, 2130969912, 2130969913, 2130970105, 2130970109, 2130970110,
                2130970111, 2130970112, 2130970113, 2130970114, 2130970116, 2130970117};
        ATTRS_x8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968712};
        ATTRS_y8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130970145};
        ATTRS_z8 = new int[]{16842960, 2130968684, 2130969049, 2130969050, 2130969166, 2130969426, 2130969670, 2130969754,
                2130969882, 2130970146, 2130970148};
        ATTRS_A8 = new int[]{2130969053, 2130969802, 2130969803, 2130969804, 2130969805};
        ATTRS_B8 = new int[]{16842752, 16842970, 2130969738, 2130969741, 2130970026};
        ATTRS_C8 = new int[]{16842964, 2130968712, 2130968713};
        // ATTRS_D8 holds only 16842948, which is also the first element of ATTRS_q2, ATTRS_r2,
        // ATTRS_t2, ATTRS_a3 and ATTRS_o5.
        ATTRS_D8 = new int[]{16842948};
        // ATTRS_E8 is the last assignment in the block. Once it completes, every blank final
        // declared above holds its array.
        ATTRS_E8 = new int[]{16842960, 16842994, 16842995};
    }
}
