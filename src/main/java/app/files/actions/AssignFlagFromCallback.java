package app.files.actions;

public final class AssignFlagFromCallback extends mm.e_2 implements im.b_2<Boolean, ur.c_2> {
    public final mm.f_2 holder;

    public AssignFlagFromCallback(mm.f_2 booleanHolder) {
        super(1);
        this.holder = booleanHolder;
    }

    @Override
    public ur.c_2 a(Boolean bool) {
        // Copies the result into holder.a. The value may be null.
        this.holder.a = bool;
        return ur.c_2.a;
    }
}
