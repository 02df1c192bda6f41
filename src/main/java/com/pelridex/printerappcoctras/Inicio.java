package com.pelridex.printerappcoctras;

import android.support.v7.app.AppCompatActivity;

/** The screen that configVend hands on to once the seller is saved. */
public class Inicio extends AppCompatActivity {
}
