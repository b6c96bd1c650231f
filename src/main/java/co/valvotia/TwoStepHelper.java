/*
 * Subclasses fill these texts and colour resource IDs in setValues, which customizeTwoStep calls.
 */
package co.valvotia;

public abstract class TwoStepHelper {
    public String title, subTitle, acceptBtn, rejectBtn;
    public int titleTextColor, subTitleTextColor, acceptBtnTextColor, acceptBtnBgColor, rejectBtnTextColor, rejectBtnBgColor;

    public abstract void setValues();
}
