package kd.bos.form.control;

/** Stand-in of the platform's icon control. */
public class Vector extends Control {
}
