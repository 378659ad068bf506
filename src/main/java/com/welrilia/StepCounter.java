/*
 * Keeps a queue of the latest step counts, bounded by a size derived from the send interval. It
 * credits steps only from a full queue whose entries are all nonzero.
 */
package com.welrilia;

import java.util.LinkedList;
import java.util.Queue;

class StepCounter
{
    private int MaxSize;
    private final int longer;
    private Queue<Step> steplist;

    StepCounter()
    {
        longer = 20;
        MaxSize = 20;
        steplist = new LinkedList<Step>();
    }

    /**
     * inv 3 gives 20/3 = 6 entries; zero, negative or above 20 gives 1.
     */
    void setSendInterval(int inv)
    {
        if(inv>0 && inv<=longer)
            {MaxSize = longer / inv;}
        else
            {MaxSize = 1;}
    }

    void setNewStep(int newstep)
    {
        Step ns = new Step(newstep);
        steplist.offer(ns);
        if(steplist.size()>MaxSize) steplist.poll();
    }

    int process()
    {
        int steps = 0;

        // isused ensures each entry is added at most once, so later calls add only newly queued
        // entries; a single 0 in the window blocks all of them.
        if(steplist.size()==MaxSize)
        {
            //判断里面是否全不为0  为true
            boolean isserial = true;
            for(Step s : steplist)
            {
                if(s.steps==0)
                {
                    isserial = false;
                    break;
                }
            }

            //连续  全部累加
            if (isserial)
            {
                steps = 0;
                for(Step s : steplist)
                {
                    if(!s.isused)
                    {
                        steps += s.steps;
                        s.isused = true;
                    }
                }
            }
        }

        return steps;
    }
}
