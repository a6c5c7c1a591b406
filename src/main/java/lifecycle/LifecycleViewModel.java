/*
 * Tracks a two-state lifecycle in stateSubject, which is seeded with CREATED and given CLEARED
 * when h() runs, before super.h(). b() exposes stateSubject.x(), a() returns stateSubject.T(), and
 * c() supplies checkNotCleared as the mapper.
 */
package lifecycle;

import androidx.lifecycle.g0_2;

import kg.c_2;
import kg.i_2;

import u3.d_2;
import u3.h_2;

public class LifecycleViewModel extends g0_2 implements d_2<LifecycleViewModel.LifecycleState>
{
    public static final u3.a_2<LifecycleState> LIFECYCLE_MAPPER = (lifecycleState -> checkNotCleared(lifecycleState));
    
    public final bh.a_2<LifecycleState> stateSubject = bh.a_2.S(LifecycleState.CREATED);
    
    
    public enum LifecycleState {
        CREATED,
        CLEARED
    }
    
    
    // CREATED ends with CLEARED; binding after clearing is an error
    public static LifecycleState checkNotCleared(LifecycleState state)
    {
        // Passing CLEARED throws u3.b_2 with the message below; CREATED is the only input that
        // returns.
        if (state != LifecycleState.CREATED) {
            throw new u3.b_2("Cannot bind to ViewModel lifecycle after onCleared.");
        }
        return LifecycleState.CLEARED;
    }
    
    
    @Override
    public void h() {
        stateSubject.g(LifecycleState.CLEARED);
        super.h();
    }
    
    
    @Override
    public i_2<LifecycleState> b() {
        return stateSubject.x();
    }
    
    
    @Override
    public u3.a_2<LifecycleState> c() {
        return LIFECYCLE_MAPPER;
    }
    
    
    @Override
    public c_2 d() {
        return h_2.g(this);
    }
    
    
    @Override
    public LifecycleState a() {
        return stateSubject.T();
    }
    
}
