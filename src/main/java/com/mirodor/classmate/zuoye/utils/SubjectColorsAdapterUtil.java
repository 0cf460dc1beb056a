/*
 * Maps a subject code string, such as "subject-math", to a color from the app resources. The code
 * is compared with fixed constants one at a time, and the first match returns its resolved color.
 */
package com.mirodor.classmate.zuoye.utils;

import android.content.Context;

import com.mirodor.classmate.zuoye.R;

/**
 * Description: 按学科适配颜色
 */
public class SubjectColorsAdapterUtil {

    /**
     * The codes are compared with equals, so case and hyphens must match exactly. Each of these
     * fourteen constants has a branch in getColor.
     */
    private static final String SUBJECT_CHINESE = "subject-chinese";
    private static final String SUBJECT_MATH = "subject-math";
    private static final String SUBJECT_ENGLISH = "subject-english";
    private static final String SUBJECT_PHYSICS = "subject-physics";
    private static final String SUBJECT_CHEMISTRY = "subject-chemistry";
    private static final String SUBJECT_BIOLOGY = "subject-biology";
    private static final String SUBJECT_POLITICS = "subject-politics";
    private static final String SUBJECT_HISTORY = "subject-history";
    private static final String SUBJECT_ART = "subject-art";
    private static final String SUBJECT_MUSIC = "subject-music";
    private static final String SUBJECT_SCIENCE = "subject-science";
    private static final String SUBJECT_PRACTICE = "subject-practice";
    private static final String SUBJECT_MORALITY = "subject-morality";
    private static final String SUBJECT_OTHER = "subject-other";

    /**
     * csSubject may be null. Each check calls equals on the constant, so null fails every test and
     * falls through to 0.
     */
    public static int getColor(Context context, String csSubject) {
        // For "subject-english" the chain fails six checks (chinese through math) before the
        // english branch returns subject_color_FD854E.
        if (SUBJECT_CHINESE.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_59BCFF);
        } else if (SUBJECT_PHYSICS.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_19B9DE);
        } else if (SUBJECT_CHEMISTRY.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_8377E2);
        } else if (SUBJECT_BIOLOGY.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_659CFF);
        } else if (SUBJECT_POLITICS.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_6BD47B);
        } else if (SUBJECT_MATH.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_07D0C0);
        } else if (SUBJECT_ENGLISH.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_FD854E);
        } else if (SUBJECT_SCIENCE.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_5583D5);
        } else if (SUBJECT_HISTORY.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_0A9DFF);
        } else if (SUBJECT_ART.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_F45C5C);
        } else if (SUBJECT_MUSIC.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_34C276);
        } else if (SUBJECT_PRACTICE.equals(csSubject)) {
            // Practice uses the same color resource as music.
            return context.getResources().getColor(R.color.subject_color_34C276);
        } else if (SUBJECT_MORALITY.equals(csSubject)) {
            return context.getResources().getColor(R.color.subject_color_3DD0F4);
        } else if (SUBJECT_OTHER.equals(csSubject)) {
            // Other uses the same color resource as morality.
            return context.getResources().getColor(R.color.subject_color_3DD0F4);
        }
        // Unknown codes return 0, which as an ARGB int is fully transparent, so anything drawn
        // with it is invisible.
        return 0;
    }
}
