package kd.bos.form.control;

/** Stand-in of the platform's label. */
public class Label extends Control {

    public void setText(String text) {
        view.invokeControlMethod(key, "setText", text);
    }
}
