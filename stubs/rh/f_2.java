// Stand-in for kotlinx.coroutines' Job under its short name: it is a kotlinx.coroutines.Job.
package rh;

import kotlinx.coroutines.Job;

public interface f_2 extends Job {
}
