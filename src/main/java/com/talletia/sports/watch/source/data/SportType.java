/*
 * Maps integer sport codes to display data: a string resource id for the label, a drawable
 * resource id for the icon, and membership in three lists of sports that have no step, speed or
 * distance figures. The static initializer fills the map and the lists once, when the class is
 * first initialized. getImageIdBySportsType resolves icons through a switch over the same
 * constants. Labels and icons are therefore kept in two separate places that must be updated
 * together by hand. All state is static and shared by every user of the class, and neither lookup
 * path rejects an unknown code: the map yields null and the switch yields the default icon.
 */
package com.talletia.sports.watch.source.data;

import com.talletia.sports.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the class is used without an instance. The int constants are the
 * codes; SPORT_TYPE.get and getImageIdBySportsType are the two ways to turn a code into display
 * data.
 */
public class SportType {

    /**
     * Zero is never put into SPORT_TYPE and has no icon case. It therefore resolves to a null
     * label and R.drawable.ic_sport_default.
     */
    public static final int SPORT_TYPE_INVALID = 0;
    /**
     * Codes 1, 2 and 3 are the no-GPS forms of outdoor run, walk and cycling. Each shares both its
     * label and its icon with its GPS form (48, 52 and 50), so the two can be told apart only by
     * the code itself, never by what is shown.
     */
    public static final int SPORT_TYPE_OUTDOOR_RUN_NO_GPS = 1;
    public static final int SPORT_TYPE_OUTDOOR_WALK_NO_GPS = 2;
    public static final int SPORT_TYPE_OUTDOOR_CYCLING_NO_GPS = 3;
    /**
     * Hiking 4 and hiking without GPS 5 share the same label and icon. Mountaineering 6 has its
     * own label but falls through to the same hiking icon in the switch.
     */
    public static final int SPORT_TYPE_HIKING = 4;
    public static final int SPORT_TYPE_HIKING_NO_GPS = 5;
    public static final int SPORT_TYPE_MOUNTAINEERING = 6;
    public static final int SPORT_TYPE_BADMINTON = 7;
    public static final int SPORT_TYPE_STRENGTH_TRAINING = 8;
    public static final int SPORT_TYPE_TABLE_TENNIS = 9;
    public static final int SPORT_TYPE_SPINNING = 10;
    public static final int SPORT_TYPE_INDOOR_RIDE = 11;

    /**
     * 12 has its own icon case, and snow sports 86 reuses that same ski icon while keeping a
     * separate label.
     */
    public static final int SPORT_TYPE_SKI = 12;
    public static final int SPORT_TYPE_WALKING_MACHINE = 13;
    public static final int SPORT_TYPE_TENNIS = 14;
    public static final int SPORT_TYPE_FOLK_DANCE = 15;
    public static final int SPORT_TYPE_DANCE = 16;
    public static final int SPORT_TYPE_PILATES = 17;
    public static final int SPORT_TYPE_YOGA = 18;
    public static final int SPORT_TYPE_RELAX = 19;
    public static final int SPORT_TYPE_CROSS_TRAINING = 20;
    public static final int SPORT_TYPE_BASKETBALL = 21;
    public static final int SPORT_TYPE_CROSS_FITTING = 22;
    public static final int SPORT_TYPE_FUNC_TRAINING = 23;
    public static final int SPORT_TYPE_PHYSICAL_TRAINING = 24;
    public static final int SPORT_TYPE_MIXED_AEROBIC = 25;
    public static final int SPORT_TYPE_LATIN_DANCE = 26;
    public static final int SPORT_TYPE_BREAKING = 27;
    public static final int SPORT_TYPE_KICKBOXING = 28;
    public static final int SPORT_TYPE_BALLET = 29;
    public static final int SPORT_TYPE_AUS_FOOTBALL = 30;
    public static final int SPORT_TYPE_BASEBALL = 31;
    public static final int SPORT_TYPE_BOWLING = 32;
    public static final int SPORT_TYPE_SQUASH = 33;
    public static final int SPORT_TYPE_CURLING = 34;
    public static final int SPORT_TYPE_HUNTING = 35;
    public static final int SPORT_TYPE_SNOWBOARDING_SINGLE = 36;
    public static final int SPORT_TYPE_FISHING = 37;
    public static final int SPORT_TYPE_FRISBEE = 38;
    public static final int SPORT_TYPE_RUGBY = 39;
    public static final int SPORT_TYPE_GOLF = 40;
    public static final int SPORT_TYPE_ALPINE_SKIING = 41;
    public static final int SPORT_TYPE_CORE_TRAINING = 42;
    public static final int SPORT_TYPE_SKATING = 43;
    public static final int SPORT_TYPE_FITNESS_GAME = 44;
    public static final int SPORT_TYPE_AEROBICS = 45;
    public static final int SPORT_TYPE_GROUP_GYMNASTICS = 46;
    public static final int SPORT_TYPE_FIGHTING_EXERCISE = 47;
    public static final int SPORT_TYPE_OUTDOOR_RUN = 48;
    public static final int SPORT_TYPE_INDOOR_RUN = 49;
    public static final int SPORT_TYPE_OUTDOOR_CYCLING = 50;
    public static final int SPORT_TYPE_TRAIL_RUNNING = 51;
    public static final int SPORT_TYPE_OUTDOOR_WALK = 52;
    public static final int SPORT_TYPE_INDOOR_WALK = 53;
    public static final int SPORT_TYPE_SWIMMING = 54;
    public static final int SPORT_TYPE_OUTDOOR_SWIMMING = 55;
    public static final int SPORT_TYPE_ELLIPTICAL = 56;
    public static final int SPORT_TYPE_ROWING = 57;
    public static final int SPORT_TYPE_OTHER_TRAINING = 58;
    public static final int SPORT_TYPE_FENCING = 59;
    /**
     * The values 59 to 63 are declared out of numeric order: 61 comes before 60, and 63 before 62.
     * Only the values matter, not their order. Codes 1 to 127 are each used exactly once, so a new
     * sport needs an unused value. If a value were repeated, the switch would not compile with
     * both as case labels, and the second map put would overwrite the first label.
     */
    public static final int SPORT_TYPE_CLIMB_THE_STAIRS = 61;
    public static final int SPORT_TYPE_SOFTBALL = 60;
    public static final int SPORT_TYPE_VOLLEYBALL = 63;
    public static final int SPORT_TYPE_AMERICAN_FOOTBALL = 62;
    public static final int SPORT_TYPE_FOAM_SHAFT_FASCIA_RELAXES = 64;
    public static final int SPORT_TYPE_PICKLE_BALL = 65;
    public static final int SPORT_TYPE_HOCKEY = 66;
    public static final int SPORT_TYPE_BOXING = 67;
    public static final int SPORT_TYPE_TAEKWONDO = 68;
    public static final int SPORT_TYPE_KARATE = 69;
    public static final int SPORT_TYPE_FLEXIBILITY = 70;
    public static final int SPORT_TYPE_HANDBALL = 71;
    public static final int SPORT_TYPE_HANDCAR = 72;
    public static final int SPORT_TYPE_KENDO = 73;
    public static final int SPORT_TYPE_INTERVAL_TRAINING = 74;
    public static final int SPORT_TYPE_CRICKET = 75;
    public static final int SPORT_TYPE_FOOTBALL = 76;
    public static final int SPORT_TYPE_SOOTHING_MED_EXERCISES = 77;
    public static final int SPORT_TYPE_WRESTLING = 78;
    public static final int SPORT_TYPE_STEP_TRAINING = 79;
    public static final int SPORT_TYPE_TAI_CHI = 80;
    public static final int SPORT_TYPE_GYMNASTICS = 81;
    public static final int SPORT_TYPE_ATHLETIC = 82;
    public static final int SPORT_TYPE_SKIPPING_ROPE = 83;
    public static final int SPORT_TYPE_MARTIAL_ARTS = 84;
    public static final int SPORT_TYPE_LEISURE_SPORTS = 85;
    public static final int SPORT_TYPE_SNOW_SPORTS = 86;
    public static final int SPORT_TYPE_LACROSSE = 87;
    public static final int SPORT_TYPE_HORIZONTAL_BAR = 88;
    public static final int SPORT_TYPE_PARALLEL_BARS = 89;
    public static final int SPORT_TYPE_ROLLER_SKATING = 90;
    public static final int SPORT_TYPE_HULA_HOOP = 91;
    public static final int SPORT_TYPE_DARTS = 92;
    public static final int SPORT_TYPE_ARCHERY = 93;
    public static final int SPORT_TYPE_HORSEBACK_RIDING = 94;
    public static final int SPORT_TYPE_SHUTTLECOCK = 95;
    public static final int SPORT_TYPE_ICE_HOCKEY = 96;
    public static final int SPORT_TYPE_SIT_UPS = 97;
    public static final int SPORT_TYPE_LUMBAR_TRAINING = 98;
    public static final int SPORT_TYPE_PUSH_UP = 99;
    public static final int SPORT_TYPE_TREADMILL = 100;
    public static final int SPORT_TYPE_BATTLE_ROPE = 101;
    public static final int SPORT_TYPE_SMITH_MACHINE = 102;
    public static final int SPORT_TYPE_PULL_UP = 103;
    public static final int SPORT_TYPE_ZUMBA = 104;
    public static final int SPORT_TYPE_PLATE_SUPPORT = 105;
    public static final int SPORT_TYPE_PLATE_KABADI = 106;
    public static final int SPORT_TYPE_PLATE_SHOT = 107;
    public static final int SPORT_TYPE_SOLID_BALL = 108;
    public static final int SPORT_TYPE_JAVELIN = 109;
    public static final int SPORT_TYPE_LONG_JUMP = 110;
    public static final int SPORT_TYPE_HIGH_JUMP = 111;
    public static final int SPORT_TYPE_ROCK_CLIMBING = 112;
    public static final int SPORT_TYPE_TRAMPOLINE = 113;
    public static final int SPORT_TYPE_SQUARE_DANCE = 114;
    public static final int SPORT_TYPE_DUMBBELL = 115;
    public static final int SPORT_TYPE_GO_KARTS  = 116;
    public static final int SPORT_TYPE_DODGE_BALL  = 117;
    public static final int SPORT_TYPE_YOYO_BALL  = 118;
    public static final int SPORT_TYPE_LOCKING  = 119;
    public static final int SPORT_TYPE_HIIT  = 120;
    public static final int SPORT_TYPE_BURPEES  = 121;
    public static final int SPORT_TYPE_BELLY_DANCE  = 122;
    public static final int SPORT_TYPE_SKATEBOARDING  = 123;
    public static final int SPORT_TYPE_PARKOUR  = 124;
    public static final int SPORT_TYPE_JAZZ_DANCE  = 125;
    public static final int SPORT_TYPE_MODERN_DANCE  = 126;

    /**
     * 127 ends the unbroken run of codes that starts at 1. Every code in that range has a map
     * entry, though not every one has an icon case.
     */
    public static final int SPORT_TYPE_AEROBICS_EXERCISE  = 127;
    /**
     * 152 stands apart from the run: codes 128 to 151 are declared nowhere here, so they have no
     * label and get the default icon. Tennis cricket has its own label but reuses the tennis icon.
     */
    public static final int SPORT_TYPE_TENNIS_CRICKET  = 152;

    /**
     * Maps a sport code to an R.string id and holds 128 keys after static init (1 to 127 plus
     * 152). Some codes share a label id: 1/48, 2/52, 3/50, 4/5, 20/22 and 54/55. get on an
     * unmapped code returns null. Unboxing that null into an int throws NullPointerException, so a
     * missing code needs a null check or getOrDefault.
     */
    public static final HashMap<Integer, Integer> SPORT_TYPE = new HashMap<Integer, Integer>();
    /**
     * After static init this holds ten codes, in this order: 8, 10, 18, 21, 56, 57, 58, 75, 54,
     * 50. contains autoboxes an int argument and compares by value with a linear scan. remove
     * called with a primitive int removes by index, not by code.
     */
    public static final List<Integer> SPORTS_NO_STEP_TYPE = new ArrayList<>();
    /**
     * Holds the eight base codes copied from the step list before 54 and 50 were added. Its
     * contents and order match the distance list.
     */
    public static final List<Integer> SPORTS_NO_SPEED_TYPE = new ArrayList<>();
    /**
     * Holds the same eight codes as the speed list, copied at the same point in the initializer.
     * Any code added to the step list before the two addAll calls ends up in all three lists.
     */
    public static final List<Integer> SPORTS_NO_DISTANCE_TYPE = new ArrayList<>();

    static {
        // HashMap lookups do not depend on the order of these puts. Iterating SPORT_TYPE does not
        // follow insertion order either, so a sorted menu needs its own ordering.
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_RUN_NO_GPS, R.string.sport_outdoor_run);
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_WALK_NO_GPS, R.string.sport_outdoor_walk);
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_CYCLING_NO_GPS, R.string.sport_outdoor_cycling);
        SPORT_TYPE.put(SPORT_TYPE_HIKING, R.string.sport_hiking);
        // Code 5 gets the same label id as 4; only the code distinguishes them.
        SPORT_TYPE.put(SPORT_TYPE_HIKING_NO_GPS, R.string.sport_hiking);
        SPORT_TYPE.put(SPORT_TYPE_MOUNTAINEERING, R.string.sport_mountaineering);
        SPORT_TYPE.put(SPORT_TYPE_BADMINTON, R.string.sport_badminton);
        SPORT_TYPE.put(SPORT_TYPE_STRENGTH_TRAINING, R.string.sport_strength_training);
        SPORT_TYPE.put(SPORT_TYPE_TABLE_TENNIS, R.string.sport_table_tennis);
        SPORT_TYPE.put(SPORT_TYPE_SPINNING, R.string.sport_spinning);
        SPORT_TYPE.put(SPORT_TYPE_INDOOR_RIDE, R.string.sport_indoor_ride);
        SPORT_TYPE.put(SPORT_TYPE_SKI, R.string.sport_ski);
        SPORT_TYPE.put(SPORT_TYPE_WALKING_MACHINE, R.string.sport_walking_machine);
        SPORT_TYPE.put(SPORT_TYPE_TENNIS, R.string.sport_tennis);
        SPORT_TYPE.put(SPORT_TYPE_FOLK_DANCE, R.string.sport_folk_dance);
        SPORT_TYPE.put(SPORT_TYPE_DANCE, R.string.sport_dance);
        SPORT_TYPE.put(SPORT_TYPE_PILATES, R.string.sport_pilates);
        SPORT_TYPE.put(SPORT_TYPE_YOGA, R.string.sport_yoga);
        SPORT_TYPE.put(SPORT_TYPE_RELAX, R.string.sport_relax);
        SPORT_TYPE.put(SPORT_TYPE_CROSS_TRAINING, R.string.sport_cross_training);
        SPORT_TYPE.put(SPORT_TYPE_BASKETBALL, R.string.sport_basketball);
        // Code 22 reuses the cross training label of 20. It also gets the same cross training icon
        // in the switch.
        SPORT_TYPE.put(SPORT_TYPE_CROSS_FITTING, R.string.sport_cross_training);
        SPORT_TYPE.put(SPORT_TYPE_FUNC_TRAINING, R.string.sport_func_training);
        SPORT_TYPE.put(SPORT_TYPE_PHYSICAL_TRAINING, R.string.sport_physical_training);
        SPORT_TYPE.put(SPORT_TYPE_MIXED_AEROBIC, R.string.sport_mixed_aerobic);
        SPORT_TYPE.put(SPORT_TYPE_LATIN_DANCE, R.string.sport_latin_dance);
        SPORT_TYPE.put(SPORT_TYPE_BREAKING, R.string.sport_breaking);
        SPORT_TYPE.put(SPORT_TYPE_KICKBOXING, R.string.sport_kickboxing);
        SPORT_TYPE.put(SPORT_TYPE_BALLET, R.string.sport_ballet);
        SPORT_TYPE.put(SPORT_TYPE_AUS_FOOTBALL, R.string.sport_aus_football);
        SPORT_TYPE.put(SPORT_TYPE_BASEBALL, R.string.sport_baseball);
        SPORT_TYPE.put(SPORT_TYPE_BOWLING, R.string.sport_bowling);
        SPORT_TYPE.put(SPORT_TYPE_SQUASH, R.string.sport_squash);
        SPORT_TYPE.put(SPORT_TYPE_CURLING, R.string.sport_curling);
        SPORT_TYPE.put(SPORT_TYPE_HUNTING, R.string.sport_hunting);
        SPORT_TYPE.put(SPORT_TYPE_SNOWBOARDING_SINGLE, R.string.sport_snowboarding_single);
        SPORT_TYPE.put(SPORT_TYPE_FISHING, R.string.sport_fishing);
        SPORT_TYPE.put(SPORT_TYPE_FRISBEE, R.string.sport_frisbee);
        SPORT_TYPE.put(SPORT_TYPE_RUGBY, R.string.sport_rugby);
        SPORT_TYPE.put(SPORT_TYPE_GOLF, R.string.sport_golf);
        SPORT_TYPE.put(SPORT_TYPE_ALPINE_SKIING, R.string.sport_alpine_skiing);
        SPORT_TYPE.put(SPORT_TYPE_CORE_TRAINING, R.string.sport_core_training);
        SPORT_TYPE.put(SPORT_TYPE_SKATING, R.string.sport_skating);
        SPORT_TYPE.put(SPORT_TYPE_FITNESS_GAME, R.string.sport_fitness_game);
        SPORT_TYPE.put(SPORT_TYPE_AEROBICS, R.string.sport_aerobics);
        SPORT_TYPE.put(SPORT_TYPE_GROUP_GYMNASTICS, R.string.sport_group_gymnastics);
        SPORT_TYPE.put(SPORT_TYPE_FIGHTING_EXERCISE, R.string.sport_fighting_exercise);
        // Code 48 shares its label with 1, and the switch gives both the outdoor run icon.
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_RUN, R.string.sport_outdoor_run);
        SPORT_TYPE.put(SPORT_TYPE_INDOOR_RUN, R.string.sport_indoor_run);
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_CYCLING, R.string.sport_outdoor_cycling);
        SPORT_TYPE.put(SPORT_TYPE_TRAIL_RUNNING, R.string.sport_trail_running);
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_WALK, R.string.sport_outdoor_walk);
        SPORT_TYPE.put(SPORT_TYPE_INDOOR_WALK, R.string.sport_indoor_walk);
        SPORT_TYPE.put(SPORT_TYPE_SWIMMING, R.string.sport_swimming);
        // Outdoor swimming 55 uses the same swimming label as 54, and both share one icon case.
        SPORT_TYPE.put(SPORT_TYPE_OUTDOOR_SWIMMING, R.string.sport_swimming);
        SPORT_TYPE.put(SPORT_TYPE_ELLIPTICAL, R.string.sport_elliptical);
        SPORT_TYPE.put(SPORT_TYPE_ROWING, R.string.sport_rowing);
        SPORT_TYPE.put(SPORT_TYPE_OTHER_TRAINING, R.string.sport_other_training);
        SPORT_TYPE.put(SPORT_TYPE_FENCING, R.string.sport_fencing);
        // These puts run in numeric order even though the declarations for 60 to 63 do not; the
        // map is unaffected either way.
        SPORT_TYPE.put(SPORT_TYPE_SOFTBALL, R.string.sport_softball);
        SPORT_TYPE.put(SPORT_TYPE_CLIMB_THE_STAIRS, R.string.sport_climb_the_stairs);
        SPORT_TYPE.put(SPORT_TYPE_AMERICAN_FOOTBALL, R.string.sport_american_football);
        SPORT_TYPE.put(SPORT_TYPE_VOLLEYBALL, R.string.sport_volleyball);
        SPORT_TYPE.put(SPORT_TYPE_FOAM_SHAFT_FASCIA_RELAXES, R.string.sport_foam_shaft_fascia_relaxes);
        SPORT_TYPE.put(SPORT_TYPE_PICKLE_BALL, R.string.sport_pickle_ball);
        SPORT_TYPE.put(SPORT_TYPE_HOCKEY, R.string.sport_hockey);
        SPORT_TYPE.put(SPORT_TYPE_BOXING, R.string.sport_boxing);
        SPORT_TYPE.put(SPORT_TYPE_TAEKWONDO, R.string.sport_taekwondo);
        SPORT_TYPE.put(SPORT_TYPE_KARATE, R.string.sport_karate);
        SPORT_TYPE.put(SPORT_TYPE_FLEXIBILITY, R.string.sport_flexibility);
        SPORT_TYPE.put(SPORT_TYPE_HANDBALL, R.string.sport_handball);
        SPORT_TYPE.put(SPORT_TYPE_HANDCAR, R.string.sport_handcar);
        SPORT_TYPE.put(SPORT_TYPE_KENDO, R.string.sport_kendo);
        SPORT_TYPE.put(SPORT_TYPE_INTERVAL_TRAINING, R.string.sport_interval_training);
        SPORT_TYPE.put(SPORT_TYPE_CRICKET, R.string.sport_cricket);
        SPORT_TYPE.put(SPORT_TYPE_FOOTBALL, R.string.sport_football);
        SPORT_TYPE.put(SPORT_TYPE_SOOTHING_MED_EXERCISES, R.string.sport_soothing_med_exercises);
        SPORT_TYPE.put(SPORT_TYPE_WRESTLING, R.string.sport_wrestling);
        SPORT_TYPE.put(SPORT_TYPE_STEP_TRAINING, R.string.sport_step_training);
        SPORT_TYPE.put(SPORT_TYPE_TAI_CHI, R.string.sport_tai_chi);
        SPORT_TYPE.put(SPORT_TYPE_GYMNASTICS, R.string.sport_gymnastics);
        SPORT_TYPE.put(SPORT_TYPE_ATHLETIC, R.string.sport_athletic);
        SPORT_TYPE.put(SPORT_TYPE_SKIPPING_ROPE, R.string.sport_skipping_rope);
        SPORT_TYPE.put(SPORT_TYPE_MARTIAL_ARTS, R.string.sport_martial_arts);
        SPORT_TYPE.put(SPORT_TYPE_LEISURE_SPORTS, R.string.sport_leisure_sports);
        SPORT_TYPE.put(SPORT_TYPE_SNOW_SPORTS, R.string.sport_snow_sports);
        SPORT_TYPE.put(SPORT_TYPE_LACROSSE, R.string.sport_lacrosse);
        SPORT_TYPE.put(SPORT_TYPE_HORIZONTAL_BAR, R.string.sport_horizontal_bar);
        SPORT_TYPE.put(SPORT_TYPE_PARALLEL_BARS, R.string.sport_parallel_bars);
        SPORT_TYPE.put(SPORT_TYPE_ROLLER_SKATING, R.string.sport_roller_skating);
        SPORT_TYPE.put(SPORT_TYPE_HULA_HOOP, R.string.sport_hula_hoop);
        SPORT_TYPE.put(SPORT_TYPE_DARTS, R.string.sport_darts);
        SPORT_TYPE.put(SPORT_TYPE_ARCHERY, R.string.sport_archery);
        SPORT_TYPE.put(SPORT_TYPE_HORSEBACK_RIDING, R.string.sport_horseback_riding);
        SPORT_TYPE.put(SPORT_TYPE_SHUTTLECOCK, R.string.sport_shuttlecock);
        SPORT_TYPE.put(SPORT_TYPE_ICE_HOCKEY, R.string.sport_ice_hockey);
        SPORT_TYPE.put(SPORT_TYPE_SIT_UPS, R.string.sport_sit_ups);
        SPORT_TYPE.put(SPORT_TYPE_LUMBAR_TRAINING, R.string.sport_lumbar_training);
        SPORT_TYPE.put(SPORT_TYPE_PUSH_UP, R.string.sport_push_up);
        SPORT_TYPE.put(SPORT_TYPE_TREADMILL, R.string.sport_treadmill);
        SPORT_TYPE.put(SPORT_TYPE_BATTLE_ROPE, R.string.sport_battle_rope);
        SPORT_TYPE.put(SPORT_TYPE_SMITH_MACHINE, R.string.sport_smith_machine);
        SPORT_TYPE.put(SPORT_TYPE_PULL_UP, R.string.sport_pull_up);
        SPORT_TYPE.put(SPORT_TYPE_ZUMBA, R.string.sport_zumba);
        SPORT_TYPE.put(SPORT_TYPE_PLATE_SUPPORT, R.string.sport_plate_support);
        SPORT_TYPE.put(SPORT_TYPE_PLATE_KABADI, R.string.sport_plate_kabadi);
        SPORT_TYPE.put(SPORT_TYPE_PLATE_SHOT, R.string.sport_plate_shot);
        SPORT_TYPE.put(SPORT_TYPE_SOLID_BALL, R.string.sport_solid_ball);
        SPORT_TYPE.put(SPORT_TYPE_JAVELIN, R.string.sport_javelin);
        SPORT_TYPE.put(SPORT_TYPE_LONG_JUMP, R.string.sport_long_jump);
        SPORT_TYPE.put(SPORT_TYPE_HIGH_JUMP, R.string.sport_high_jump);
        SPORT_TYPE.put(SPORT_TYPE_ROCK_CLIMBING, R.string.sport_rock_climbing);
        SPORT_TYPE.put(SPORT_TYPE_TRAMPOLINE, R.string.sport_trampoline);
        SPORT_TYPE.put(SPORT_TYPE_SQUARE_DANCE, R.string.sport_square_dance);
        SPORT_TYPE.put(SPORT_TYPE_DUMBBELL, R.string.sport_dumbbell);
        SPORT_TYPE.put(SPORT_TYPE_GO_KARTS, R.string.sport_go_karts);
        SPORT_TYPE.put(SPORT_TYPE_DODGE_BALL, R.string.sport_dodge_ball);
        SPORT_TYPE.put(SPORT_TYPE_YOYO_BALL, R.string.sport_yoyo_ball);
        SPORT_TYPE.put(SPORT_TYPE_LOCKING, R.string.sport_locking);
        SPORT_TYPE.put(SPORT_TYPE_HIIT, R.string.sport_hiit);
        SPORT_TYPE.put(SPORT_TYPE_BURPEES, R.string.sport_burpees);
        SPORT_TYPE.put(SPORT_TYPE_BELLY_DANCE, R.string.sport_belly_dance);
        SPORT_TYPE.put(SPORT_TYPE_SKATEBOARDING, R.string.sport_skateboarding);
        SPORT_TYPE.put(SPORT_TYPE_PARKOUR, R.string.sport_parkour);
        SPORT_TYPE.put(SPORT_TYPE_JAZZ_DANCE, R.string.sport_jazz_dance);
        SPORT_TYPE.put(SPORT_TYPE_MODERN_DANCE, R.string.sport_modern_dance);
        SPORT_TYPE.put(SPORT_TYPE_AEROBICS_EXERCISE, R.string.sport_aerobics_exercise);
        // Last map entry: SPORT_TYPE now holds every declared code except 0.
        SPORT_TYPE.put(SPORT_TYPE_TENNIS_CRICKET, R.string.sport_tennis_cricket);
        // These eight adds form the base set that all three lists share. They must come before the
        // addAll calls below, or they would not be copied.
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_STRENGTH_TRAINING);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_SPINNING);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_YOGA);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_BASKETBALL);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_ELLIPTICAL);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_ROWING);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_OTHER_TRAINING);
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_CRICKET);
        // addAll copies the step list's current eight elements into a separate ArrayList. Later
        // adds to the step list do not reach this list. Example: after init,
        // SPORTS_NO_STEP_TYPE.contains(54) is true while SPORTS_NO_SPEED_TYPE.contains(54) is
        // false.
        SPORTS_NO_SPEED_TYPE.addAll(SPORTS_NO_STEP_TYPE);
        // This is the same snapshot as the line above, taken at the same point, so the speed and
        // distance lists stay identical.
        SPORTS_NO_DISTANCE_TYPE.addAll(SPORTS_NO_STEP_TYPE);
        // Swimming and outdoor cycling have no steps but keep speed and distance.
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_SWIMMING);
        // The step list ends with size 10, while the other two lists stay at 8. Moving these adds
        // above the addAll calls would put 54 and 50 into the speed and distance lists as well.
        SPORTS_NO_STEP_TYPE.add(SPORT_TYPE_OUTDOOR_CYCLING);
    }

    /**
     * Returns the drawable id for a sport code. Any code without a case falls back to
     * R.drawable.ic_sport_default, for example 0, negative values and 128 to 151. Some declared
     * codes have a label in SPORT_TYPE but no case here, so they also get the default icon: 13,
     * 16, 19, 23, 24, 25, 28, 30, 41, 51, 58, 74, 90 and 113. Adding a sport therefore means
     * adding a constant, a map entry and, if it has its own icon, a case here.
     */
    public static int getImageIdBySportsType(int sportsType) {
        // Assigning the fallback first means every path through the switch leaves a defined
        // drawable id, including codes with no case.
        int drawableId = R.drawable.ic_sport_default;
        // The case labels are compile-time int constants from this class, which the switch
        // requires. Each label must be distinct, and the order of cases does not affect which one
        // matches.
        switch (sportsType) {
            // Code 1 has its own case here rather than being grouped with 48 further down; both
            // still set the outdoor run icon.
            case SPORT_TYPE_OUTDOOR_RUN_NO_GPS:
                drawableId = R.drawable.ic_sport_outdoor_run;
                break;
            case SPORT_TYPE_OUTDOOR_WALK_NO_GPS:
            case SPORT_TYPE_OUTDOOR_WALK:
                drawableId = R.drawable.ic_sport_outdoor_walk;
                break;
            case SPORT_TYPE_OUTDOOR_CYCLING_NO_GPS:
            case SPORT_TYPE_OUTDOOR_CYCLING:
                drawableId = R.drawable.ic_sport_outdoor_cycling;
                break;
            // These three cases fall through to one assignment, so 6, 4 and 5 all return the
            // hiking icon.
            case SPORT_TYPE_MOUNTAINEERING:
            case SPORT_TYPE_HIKING:
            case SPORT_TYPE_HIKING_NO_GPS:
                drawableId = R.drawable.ic_sport_hiking;
                break;
            // Spinning 10 and indoor ride 11 are separate cases that set the same spinning icon.
            case SPORT_TYPE_SPINNING:
                drawableId = R.drawable.ic_sport_spinning;
                break;
            case SPORT_TYPE_INDOOR_RIDE:
                drawableId = R.drawable.ic_sport_spinning;
                break;
            case SPORT_TYPE_BADMINTON:
                drawableId = R.drawable.ic_sport_badminton;
                break;
            case SPORT_TYPE_STRENGTH_TRAINING:
                drawableId = R.drawable.ic_sport_strength_training;
                break;
            case SPORT_TYPE_TABLE_TENNIS:
                drawableId = R.drawable.ic_sport_table_tennis;
                break;
            case SPORT_TYPE_SKI:
                drawableId = R.drawable.ic_sport_ski;
                break;
            case SPORT_TYPE_TENNIS:
                drawableId = R.drawable.ic_sport_tennis;
                break;
            case SPORT_TYPE_FOLK_DANCE:
                drawableId = R.drawable.ic_sport_folk_dance;
                break;
            case SPORT_TYPE_PILATES:
                drawableId = R.drawable.ic_sport_pilates;
                break;
            case SPORT_TYPE_YOGA:
                drawableId = R.drawable.ic_sport_yoga;
                break;
            // 22 is listed before 20 but both set the cross training icon; only the matching label
            // matters, not its position.
            case SPORT_TYPE_CROSS_FITTING:
                drawableId = R.drawable.ic_sport_cross_training;
                break;
            case SPORT_TYPE_BASKETBALL:
                drawableId = R.drawable.ic_sport_basketball;
                break;
            case SPORT_TYPE_CROSS_TRAINING:
                drawableId = R.drawable.ic_sport_cross_training;
                break;
            case SPORT_TYPE_LATIN_DANCE:
                drawableId = R.drawable.ic_sport_latin_dance;
                break;
            case SPORT_TYPE_BREAKING:
                drawableId = R.drawable.ic_sport_breaking;
                break;
            case SPORT_TYPE_BALLET:
                drawableId = R.drawable.ic_sport_ballet;
                break;
            case SPORT_TYPE_BASEBALL:
                drawableId = R.drawable.ic_sport_baseball;
                break;
            case SPORT_TYPE_BOWLING:
                drawableId = R.drawable.ic_sport_bowling;
                break;
            case SPORT_TYPE_SQUASH:
                drawableId = R.drawable.ic_sport_squash;
                break;
            case SPORT_TYPE_CURLING:
                drawableId = R.drawable.ic_sport_curling;
                break;
            case SPORT_TYPE_HUNTING:
                drawableId = R.drawable.ic_sport_hunting;
                break;
            case SPORT_TYPE_SNOWBOARDING_SINGLE:
                drawableId = R.drawable.ic_sport_snowboarding_single;
                break;
            case SPORT_TYPE_FISHING:
                drawableId = R.drawable.ic_sport_fishing;
                break;
            case SPORT_TYPE_FRISBEE:
                drawableId = R.drawable.ic_sport_frisbee;
                break;
            case SPORT_TYPE_RUGBY:
                drawableId = R.drawable.ic_sport_rugby;
                break;
            case SPORT_TYPE_GOLF:
                drawableId = R.drawable.ic_sport_golf;
                break;
            case SPORT_TYPE_CORE_TRAINING:
                drawableId = R.drawable.ic_sport_core_training;
                break;
            case SPORT_TYPE_SKATING:
                drawableId = R.drawable.ic_sport_skating;
                break;
            case SPORT_TYPE_FITNESS_GAME:
                drawableId = R.drawable.ic_sport_fitness_game;
                break;
            case SPORT_TYPE_AEROBICS:
                drawableId = R.drawable.ic_sport_aerobics;
                break;
            case SPORT_TYPE_GROUP_GYMNASTICS:
                drawableId = R.drawable.ic_sport_group_gymnastics;
                break;
            case SPORT_TYPE_FIGHTING_EXERCISE:
                drawableId = R.drawable.ic_sport_fighting_exercise;
                break;
            case SPORT_TYPE_OUTDOOR_RUN:
                drawableId = R.drawable.ic_sport_outdoor_run;
                break;
            case SPORT_TYPE_INDOOR_RUN:
                drawableId = R.drawable.ic_sport_indoor_run;
                break;
            // Outdoor swimming 55 and swimming 54 fall through to the shared swimming icon.
            case SPORT_TYPE_OUTDOOR_SWIMMING:
            case SPORT_TYPE_SWIMMING:
                drawableId = R.drawable.ic_sport_swimming;
                break;
            case SPORT_TYPE_INDOOR_WALK:
                drawableId = R.drawable.ic_sport_indoor_walk;
                break;
            case SPORT_TYPE_ELLIPTICAL:
                drawableId = R.drawable.ic_sport_elliptical;
                break;
            case SPORT_TYPE_ROWING:
                drawableId = R.drawable.ic_sport_rowing;
                break;
            case SPORT_TYPE_FENCING:
                drawableId = R.drawable.ic_sport_fencing;
                break;
            case SPORT_TYPE_SOFTBALL:
                drawableId = R.drawable.ic_sport_softball;
                break;
            case SPORT_TYPE_CLIMB_THE_STAIRS:
                drawableId = R.drawable.ic_sport_climb_the_stairs;
                break;
            case SPORT_TYPE_AMERICAN_FOOTBALL:
                drawableId = R.drawable.ic_sport_american_football;
                break;
            case SPORT_TYPE_VOLLEYBALL:
                drawableId = R.drawable.ic_sport_volleyball;
                break;
            case SPORT_TYPE_FOAM_SHAFT_FASCIA_RELAXES:
                drawableId = R.drawable.ic_sport_foam_shaft_fascia_relaxes;
                break;
            case SPORT_TYPE_PICKLE_BALL:
                drawableId = R.drawable.ic_sport_pickle_ball;
                break;
            case SPORT_TYPE_HOCKEY:
                drawableId = R.drawable.ic_sport_hockey;
                break;
            case SPORT_TYPE_BOXING:
                drawableId = R.drawable.ic_sport_boxing;
                break;
            case SPORT_TYPE_TAEKWONDO:
                drawableId = R.drawable.ic_sport_taekwondo;
                break;
            case SPORT_TYPE_KARATE:
                drawableId = R.drawable.ic_sport_karate;
                break;
            case SPORT_TYPE_FLEXIBILITY:
                drawableId = R.drawable.ic_sport_flexibility;
                break;
            case SPORT_TYPE_HANDBALL:
                drawableId = R.drawable.ic_sport_handball;
                break;
            case SPORT_TYPE_HANDCAR:
                drawableId = R.drawable.ic_sport_handcar;
                break;
            case SPORT_TYPE_KENDO:
                drawableId = R.drawable.ic_sport_kendo;
                break;
            case SPORT_TYPE_CRICKET:
                drawableId = R.drawable.ic_sport_cricket;
                break;
            case SPORT_TYPE_FOOTBALL:
                drawableId = R.drawable.ic_sport_football;
                break;
            case SPORT_TYPE_SOOTHING_MED_EXERCISES:
                drawableId = R.drawable.ic_sport_soothing_med_exercises;
                break;
            case SPORT_TYPE_WRESTLING:
                drawableId = R.drawable.ic_sport_wrestling;
                break;
            case SPORT_TYPE_STEP_TRAINING:
                drawableId = R.drawable.ic_sport_step_training;
                break;
            case SPORT_TYPE_TAI_CHI:
                drawableId = R.drawable.ic_sport_tai_chi;
                break;
            case SPORT_TYPE_GYMNASTICS:
                drawableId = R.drawable.ic_sport_gymnastics;
                break;
            case SPORT_TYPE_ATHLETIC:
                drawableId = R.drawable.ic_sport_athletic;
                break;
            case SPORT_TYPE_SKIPPING_ROPE:
                drawableId = R.drawable.ic_sport_skipping_rope;
                break;
            case SPORT_TYPE_MARTIAL_ARTS:
                drawableId = R.drawable.ic_sport_martial_arts;
                break;
            case SPORT_TYPE_LEISURE_SPORTS:
                drawableId = R.drawable.ic_sport_leisure_sports;
                break;
            // Snow sports 86 returns the ski icon also used by 12, so the two look the same in any
            // icon-only view.
            case SPORT_TYPE_SNOW_SPORTS:
                drawableId = R.drawable.ic_sport_ski;
                break;
            case SPORT_TYPE_LACROSSE:
                drawableId = R.drawable.ic_sport_lacrosse;
                break;
            case SPORT_TYPE_HORIZONTAL_BAR:
                drawableId = R.drawable.ic_sport_horizontal_bar;
                break;
            case SPORT_TYPE_PARALLEL_BARS:
                drawableId = R.drawable.ic_sport_parallel_bars;
                break;
            case SPORT_TYPE_HULA_HOOP:
                drawableId = R.drawable.ic_sport_hula_hoop;
                break;
            case SPORT_TYPE_DARTS:
                drawableId = R.drawable.ic_sport_darts;
                break;
            case SPORT_TYPE_ARCHERY:
                drawableId = R.drawable.ic_sport_archery;
                break;
            case SPORT_TYPE_HORSEBACK_RIDING:
                drawableId = R.drawable.ic_sport_horseback_riding;
                break;
            case SPORT_TYPE_SHUTTLECOCK:
                drawableId = R.drawable.ic_sport_shuttlecock;
                break;
            case SPORT_TYPE_ICE_HOCKEY:
                drawableId = R.drawable.ic_sport_ice_hockey;
                break;
            case SPORT_TYPE_SIT_UPS:
                drawableId = R.drawable.ic_sport_sit_ups;
                break;
            case SPORT_TYPE_LUMBAR_TRAINING:
                drawableId = R.drawable.ic_sport_lumbar_training;
                break;
            case SPORT_TYPE_PUSH_UP:
                drawableId = R.drawable.ic_sport_push_up;
                break;
            case SPORT_TYPE_TREADMILL:
                drawableId = R.drawable.ic_sport_treadmill;
                break;
            case SPORT_TYPE_BATTLE_ROPE:
                drawableId = R.drawable.ic_sport_battle_rope;
                break;
            case SPORT_TYPE_SMITH_MACHINE:
                drawableId = R.drawable.ic_sport_smith_machine;
                break;
            case SPORT_TYPE_PULL_UP:
                drawableId = R.drawable.ic_sport_pull_up;
                break;
            case SPORT_TYPE_ZUMBA:
                drawableId = R.drawable.ic_sport_zumba;
                break;
            case SPORT_TYPE_PLATE_SUPPORT:
                drawableId = R.drawable.ic_sport_plate_support;
                break;
            case SPORT_TYPE_PLATE_KABADI:
                drawableId = R.drawable.ic_sport_plate_kabadi;
                break;
            case SPORT_TYPE_PLATE_SHOT:
                drawableId = R.drawable.ic_sport_plate_shot;
                break;
            case SPORT_TYPE_SOLID_BALL:
                drawableId = R.drawable.ic_sport_solid_ball;
                break;
            case SPORT_TYPE_JAVELIN:
                drawableId = R.drawable.ic_sport_javelin;
                break;
            case SPORT_TYPE_LONG_JUMP:
                drawableId = R.drawable.ic_sport_long_jump;
                break;
            case SPORT_TYPE_HIGH_JUMP:
                drawableId = R.drawable.ic_sport_high_jump;
                break;
            case SPORT_TYPE_ROCK_CLIMBING:
                drawableId = R.drawable.ic_sport_rock_climbing;
                break;
            case SPORT_TYPE_SQUARE_DANCE:
                drawableId = R.drawable.ic_sport_square_dance;
                break;
            case SPORT_TYPE_DUMBBELL:
                drawableId = R.drawable.ic_sport_dumbbell;
                break;
            case SPORT_TYPE_GO_KARTS:
                drawableId = R.drawable.ic_sport_go_karts;
                break;
            case SPORT_TYPE_DODGE_BALL:
                drawableId = R.drawable.ic_sport_dodge_ball;
                break;
            case SPORT_TYPE_YOYO_BALL:
                drawableId = R.drawable.ic_sport_yoyo_ball;
                break;
            case SPORT_TYPE_LOCKING:
                drawableId = R.drawable.ic_sport_locking;
                break;
            case SPORT_TYPE_HIIT:
                drawableId = R.drawable.ic_sport_hiit;
                break;
            case SPORT_TYPE_BURPEES:
                drawableId = R.drawable.ic_sport_burpees;
                break;
            case SPORT_TYPE_BELLY_DANCE:
                drawableId = R.drawable.ic_sport_belly_dance;
                break;
            case SPORT_TYPE_SKATEBOARDING:
                drawableId = R.drawable.ic_sport_skateboarding;
                break;
            case SPORT_TYPE_PARKOUR:
                drawableId = R.drawable.ic_sport_parkour;
                break;
            case SPORT_TYPE_JAZZ_DANCE:
                drawableId = R.drawable.ic_sport_jazz_dance;
                break;
            case SPORT_TYPE_MODERN_DANCE:
                drawableId = R.drawable.ic_sport_modern_dance;
                break;
            case SPORT_TYPE_AEROBICS_EXERCISE:
                drawableId = R.drawable.ic_sport_aerobics_exercise;
                break;
            // 152 returns the tennis icon shared with 14, even though its map label is the
            // separate tennis cricket string.
            case SPORT_TYPE_TENNIS_CRICKET:
                drawableId = R.drawable.ic_sport_tennis;
                break;
            // drawableId keeps the fallback set before the switch. So every code without a case
            // here, known or unknown, returns R.drawable.ic_sport_default and never an undefined
            // id.
            default:
                break;
        }
        // No case returns early, so every call ends here. Example: 90 matches no case and returns
        // the default icon, while 91 matches its hula hoop case.
        return drawableId;
    }
}
