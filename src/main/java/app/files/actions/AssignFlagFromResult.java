package app.files.actions;

public final class AssignFlagFromResult extends mm.e_2 implements im.b_2<Boolean, ur.c_2> {
    public final kotlin.jvm.internal.Ref.BooleanRef holder;

    public AssignFlagFromResult(kotlin.jvm.internal.Ref.BooleanRef booleanHolder) {
        super(1);
        this.holder = booleanHolder;
    }

    @Override
    public ur.c_2 a(Boolean bool) {
        // Copies the result into holder.element. The value may be null.
        this.holder.element = bool;
        return ur.c_2.a;
    }
}
