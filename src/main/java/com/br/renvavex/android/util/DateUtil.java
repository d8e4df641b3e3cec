package com.br.renvavex.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

   /**
    * Parses with the device default locale. When the text doesn't match, the stack trace is
    * printed and null is returned.
    */
   public static Date retornaDateAlarme(String data) {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        Date d = null;

        try {
            d = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Check if provided date is valid dd/mm/yyyy, is less than 100 years ago
     * and at least 12 years ago.
     *
     * @param data
     * @return boolean
     */
    public static boolean checkDataNascimentoValida(String data) {
        boolean valida = false;

        boolean limiteAno, dataOk = false;

        try {
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd/mm/yyyy");
            Date dataHoje = new Date();
            String dataAtual = formatterDate.format(dataHoje);
            String[] arrayDataAtual = dataAtual.split("/");
            String[] arrayData = null;

            // Needs exactly 10 characters with "_" or "/" as separator, otherwise the result is
            // false.
            if (data.length() == 10) {
                if (data.contains("_")) {
                    arrayData = data.split("_");
                } else if (data.contains("/")) {
                    arrayData = data.split("/");
                } else {
                    return valida;
                }


                // Only the year of today's date is used.
                int anoAtual = Integer.parseInt(arrayDataAtual[2]);
                int ano = Integer.parseInt(arrayData[2]);
                int mes = Integer.parseInt(arrayData[1]);
                int dia = Integer.parseInt(arrayData[0]);
                // For a current year A, accepted years run from. Day 1 to 31 and
                // month 1 to 12 are checked independently, so 31/02 passes.
                limiteAno = (ano > (anoAtual - 100)) && (anoAtual - ano >= 12) && (ano < anoAtual);
                dataOk = mes <= 12 && mes > 0 && limiteAno;

                if (dia <= 31 && dia > 0 && dataOk) {
                    valida = true;
                }

            }

            return valida;
        }catch(Exception e){
            return valida;
        }
    }
}
