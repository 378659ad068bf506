/*
 * Holds one step count and whether StepCounter has already summed it.
 */
package com.welrilia;

class Step
{
    int steps;
    boolean isused;

    Step(int newsteps)
    {
        steps = newsteps;
        isused = false;
    }
}
