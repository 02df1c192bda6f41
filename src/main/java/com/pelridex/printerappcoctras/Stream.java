/*
 * Text helpers: one reads an input stream into a single string, and the others fit strings to a
 * fixed width by cutting them or padding them with spaces, for column-aligned output.
 */
package com.pelridex.printerappcoctras;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Stream {

    /**
     * Joins the lines with no separator, so line breaks are lost. Returns null when the stream
     * gives no line or fails before the first one, since res is only set inside the loop.
     */
    public String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        String res = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            while ((line = reader.readLine()) != null) {
                response.append(line);
                res = response.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Cuts cadena to tam characters or pads it with spaces. "D" puts the spaces after the text and
     * "I" before it; any other DoI returns the text unpadded. For example, ("AB", 4, "I") gives "
     * AB".
     */
    public String tamDato(String cadena, int tam, String DoI) {
        String datoFormateado = "";
        String espacios = "";
        if (cadena.length() > tam)
            datoFormateado = cadena.substring(0, tam);
        else if (cadena.length() < tam) {
            for (int i = 0; (tam - cadena.length()) > i; i++) {
                espacios = espacios + " ";
            }
            if (DoI.equals("D"))
                datoFormateado = cadena + espacios;
            else if (DoI.equals("I"))
                datoFormateado = espacios + cadena;
            else
                datoFormateado = cadena;
        } else
            datoFormateado = cadena;

        return datoFormateado;
    }

    /**
     * Pads on the right up to tamF characters; a string that is already that long or longer comes
     * back unchanged and is never cut.
     */
    public String agregueEspacios(String cadena, int tamF) {
        int dif = tamF - cadena.length();
        for (int i = 0; dif > i; i++) {
            cadena = cadena+" ";
        }
        return cadena;
    }

    /**
     * Pads on the left so that numbers line up on the right, e.g. ("7", 3) gives "  7"; longer
     * input is returned as is.
     */
    public String imprimaNumero(String num, int tama) {
        int dif = tama - num.length();
        for (int i = 0; dif > i; i++) {
            num = " "+num;
        }
        return num;
    }

    public String ajusteTam(String dato,int tam){ // rellena el dato con espacios dependiendodo del tam
        String valor = dato;
        // Unlike agregueEspacios, longer data is cut here, so for a tam of zero or more the result
        // is always exactly tam characters.
        if (dato.length() > tam)
            valor = dato.substring(0,tam);
        else if (dato.length() < tam) {
            valor = agregueEspacios(dato,tam);
        }
        return valor;
    }
}
