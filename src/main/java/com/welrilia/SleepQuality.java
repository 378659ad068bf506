/*
 * Estimates a sleep state from a stream of samples: for each sample the caller sets time, heart
 * rate, activity and pose, then calls process once. Samples are gathered into slots; elapsed time
 * is divided by 1000 and compared with 300. The first sample past a slot closes it: the slot's
 * heart-rate standard deviation and activity mean give a rating from 1 to 4. Runs of ratings,
 * counted in sleep_degree and wakeup_degree, turn is_sleep on or off. Pose 3 pauses collection and
 * can end sleep. process returns 0 when the last closed slot had too few samples, the stage while
 * asleep, and 5 while awake.
 */
package com.welrilia;

import java.util.ArrayList;
import java.util.List;

class SleepQuality {
    /**
     * Starts at 3, so the first sample with any other pose is recorded as a pose change.
     */
    private int last_pose = 3;

    /**
     * Slot length and pose-3 timeout in seconds; millisecond-style differences are divided by 1000
     * before comparison.
     */
    private int num_secs = 5*60;
    private int num_interupt_secs = 5*60;
    /**
     * A closing slot with fewer samples than this is not rated and sets is_lack_information.
     */
    private int min_list_size = 5;

    /**
     * Counts consecutive slots rated below 4 while awake; reaching sleep_degree_thres starts
     * sleep, and wakeup_degree does the same for stage-4 slots while asleep.
     */
    private int sleep_degree = 0;
    private int sleep_degree_thres = 2;
    private int wakeup_degree = 0;
    private int wakeup_degree_thres = 2;
    private int estimated_stage_last = 4;
    private int estimated_stage = 4;

    private boolean is_sleep = false;
    /**
     * When true, the next sample outside pose 3 restarts the slot at current_time.
     */
    private boolean is_sleep_change = true;
    private boolean is_lack_information = false;

    private long start_time_slot = 0;
    /**
     * Time pose 3 began while asleep; 0 means no pose-3 run is being timed.
     */
    private long start_time_nonsleep = 0;

    private List<Integer> hr_list = new ArrayList<Integer>();
    private List<Integer> ac_list = new ArrayList<Integer>();
    /**
     * Holds at most the last three pose-change times.
     */
    private List<Long> pose_change_time_list = new ArrayList<Long>();

    private int current_hr;
    private int current_ac;
    private int current_pose;
    private long current_time;

    /**
     * All four setters must be called for a sample before process reads the current_ fields.
     */
    void setCurrentTime(long current_time_in){
        this.current_time = current_time_in;
    }

    void setCurrentHR(int current_hr_in){
        this.current_hr = current_hr_in;
    }

    void setCurrentAC(int current_ac_in){
        this.current_ac = current_ac_in;
    }

    void setCurrentPost(int current_pose_in){
        this.current_pose = current_pose_in;
    }

    int process(){
        if(is_sleep){
            // While asleep in pose 3 nothing is buffered, the stage is held at 4, and sleep ends
            // once pose 3 has lasted more than num_interupt_secs.
            if(current_pose == 3){
                if (hr_list.size() != 0){
                    hr_list.clear();
                    ac_list.clear();
                }

                if(start_time_nonsleep == 0){
                    start_time_nonsleep = current_time;
                }

                if((current_time - start_time_nonsleep)/1000 > num_interupt_secs){
                    is_sleep = false;
                    is_sleep_change = true;
                }

                estimated_stage = 4;
                is_lack_information = false;
            }else{
                // Leaving pose 3 discards partial samples and restarts the slot, so a slot never
                // mixes data from both sides of a pose-3 run.
                if(last_pose == 3){
                    if (hr_list.size() != 0){
                        hr_list.clear();
                        ac_list.clear();
                    }
                    is_sleep_change = true;
                }

                if(start_time_nonsleep != 0){
                    start_time_nonsleep = 0;
                }

                if(is_sleep_change){
                    start_time_slot = current_time;
                    is_sleep_change = false;
                }

                // With slot start 0, a sample at 300999 gives 300 and is buffered; one at 301000
                // gives 301, closes the slot and then seeds the next one.
                if((current_time-start_time_slot)/1000 <= num_secs){
                    hr_list.add(current_hr);
                    ac_list.add(current_ac);
                }else{
                    if (hr_list.size() >= min_list_size){   //适当条件代替
                        is_lack_information = false;

                        double current_hr_mean = calculateMean(hr_list);
                        double current_ac_mean = calculateMean(ac_list);
                        // hr_list holds at least 5 entries here, so the n-1 divisor in
                        // calculateSTD is never zero.
                        double current_hr_std = calculateSTD(hr_list,current_hr_mean);

                        estimated_stage = sleepQuality(current_hr_std,current_ac_mean,estimated_stage_last);
                        // Only the sleeping branch applies this smoothing against the previous
                        // rating.
                        estimated_stage = sleepQaulityRegulation(estimated_stage,estimated_stage_last);

                        if(estimated_stage == 4){
                            wakeup_degree++;
                            // Two consecutive slots rated 4 end sleep; any lower rating resets the
                            // count.
                            if(wakeup_degree >= wakeup_degree_thres){
                                is_sleep = false;
                                is_sleep_change = true;
                            }
                        }else{
                            wakeup_degree = 0;
                        }
                    }else{
                        // An unrated slot also breaks a run of stage-4 slots.
                        wakeup_degree = 0;
                        is_lack_information = true;
                    }
                    hr_list.clear();
                    ac_list.clear();

                    start_time_slot = current_time;
                    hr_list.add(current_hr);
                    ac_list.add(current_ac);
                }
            }
        }else{
            // Awake in pose 3: buffered samples and the sleep run are discarded, and the next
            // sample elsewhere restarts the slot.
            if(current_pose == 3){
                if (hr_list.size() != 0){
                    hr_list.clear();
                    ac_list.clear();
                }

                if(sleep_degree != 0){
                    sleep_degree = 0;
                }

                if (!is_sleep_change){
                    is_sleep_change = true;
                }

                is_lack_information = false;
            }else{
                if(is_sleep_change){
                    start_time_slot = current_time;
                    is_sleep_change = false;
                }

                if((current_time-start_time_slot)/1000 <= num_secs){
                    hr_list.add(current_hr);
                    ac_list.add(current_ac);
                }else{
                    if (hr_list.size() >= min_list_size){   //适当条件代替
                        is_lack_information = false;

                        double current_hr_mean = calculateMean(hr_list);
                        double current_ac_mean = calculateMean(ac_list);
                        double current_hr_std = calculateSTD(hr_list,current_hr_mean);

                            estimated_stage = sleepQuality(current_hr_std,current_ac_mean,estimated_stage_last);

                            // Two consecutive slots rated below 4 start sleep; a stage-4 slot
                            // resets the count.
                            if(estimated_stage < 4){
                                sleep_degree++;
                                if(sleep_degree >= sleep_degree_thres){
                                    is_sleep = true;
                                    estimated_stage = 2;    //睡眠阶段默认取2;
                                    is_sleep_change = true;
                                }
                            }else{
                                sleep_degree = 0;
                                is_sleep_change = true;
                            }
                    }else{
                        sleep_degree = 0;
                        is_lack_information = true;
                    }
                    hr_list.clear();
                    ac_list.clear();

                    start_time_slot = current_time;
                    hr_list.add(current_hr);
                    ac_list.add(current_ac);
                }
            }
        }

        // Copied on every call, so a pose-3 sample while asleep makes the next rating compare
        // against 4.
        estimated_stage_last = estimated_stage;

        //翻身点计数
        if(current_pose != last_pose){
            pose_change_time_list.add(current_time);
            // Removing the oldest once four are held keeps three times, so the span below covers
            // the last three changes.
            if (pose_change_time_list.size() >= 4){
                pose_change_time_list.remove(0);
            }

            // With only one recorded change the span is 0, so the test holds; moving into pose 3
            // while asleep then ends sleep at once.
            if(Math.abs(pose_change_time_list.get(0)
                    - pose_change_time_list.get(pose_change_time_list.size()-1))/1000 <= 180){
                if(current_pose == 3 && is_sleep == true){
                    is_sleep = false;
                    is_sleep_change = true;
                }
            }
        }

        last_pose = current_pose;

        return is_lack_information ? 0 : is_sleep ? estimated_stage : 5;    //睡眠的统计结果
    }

    private double calculateMean(List<Integer> list_data){
        double tmp = 0;

        for(int i=0;i < list_data.size();i++){
            tmp += list_data.get(i);
        }
        // An empty list gives 0.0/0, which is NaN; callers only pass lists of at least 5.
        return tmp / list_data.size();
    }

    private double calculateSTD(List<Integer> list_data, double mean){
        double tmp = 0;

        for(int i=0;i < list_data.size();i++){
            tmp += (list_data.get(i) - mean)*(list_data.get(i) - mean);
        }
        // Sample standard deviation, dividing by n-1.
        return Math.sqrt(tmp/(list_data.size() - 1));
    }

    private int sleepQuality(double hr_std, double ac_mean, int estimated_sleep_value_last){
        int estimated_sleep_value_current;

        // Activity mean of 7 or more gives 4; at most 1 gives 1 when deviation is below 1, else 2;
        // between them, 2 when deviation is below 3.5, else 3. A 2 after a 3 is recomputed with
        // limit 3, so mean 4 and deviation 3.2 give 2 normally but 3 after a 3.
        estimated_sleep_value_current = sleepQualitySimple(hr_std,ac_mean,7,1,3.5,1);
        if(2 == estimated_sleep_value_current && 3 == estimated_sleep_value_last){
            estimated_sleep_value_current = sleepQualitySimple(hr_std,ac_mean,7,1,3,1);
        }

        return estimated_sleep_value_current;
    }

    /**
     * ac_mean equal to ac_thres_upper already yields 4, while ac_mean equal to ac_thres_lower
     * takes the low branch.
     */
    private int sleepQualitySimple(double hr_std,double ac_mean,
                                   double ac_thres_upper,double ac_thres_lower,
                                   double hr_thres_upper,double hr_thres_lower){
        int estimated_sleep_value_current;

        if(ac_mean < ac_thres_upper){
            if(ac_mean <= ac_thres_lower){
                estimated_sleep_value_current =  hr_std < hr_thres_lower ? 1 : 2;
            }else{
                estimated_sleep_value_current =  hr_std < hr_thres_upper ? 2 : 3;
            }
        }else{
            estimated_sleep_value_current =  4;
        }

        return estimated_sleep_value_current;
    }

    /**
     * After 4, any rating below 4 becomes 2; after 3, a 1 becomes 2; after 1, anything else, 4
     * included, becomes 2; after 2 the value is unchanged, so waking cannot follow a stage-1 slot
     * directly.
     */
    private int sleepQaulityRegulation(int current_value, int last_value){
        switch (last_value){
            case 4:
                if(current_value < 4){
                    current_value = 2;  //睡眠阶段默认取2
                }
                break;
            case 3:
                if(current_value == 1){
                    current_value = 2;
                }
                break;
            case 1:
                if(current_value != 1){
                    current_value = 2;
                }
                break;
        }
        return current_value;
    }

}
