package app.util2;

import java.util.Arrays;

public class CharValidator {
    
    
    /**
     * Verifica si una cadena contiene ÚNICAMENTE caracteres permitidos.
     * Un carácter (code point) es válido si:
     * 1. Cumple con alguna de las banderas especificadas en {@code flags}.
     * 2. Está presente en el arreglo {@code utf16}.
     * <p>
     * <strong>Banderas:</strong> 1 = A-Z, 2 = a-z, 4 = dígitos 0-9,
     * 8 = hexadecimal (0-9, a-f, A-F).
     * <p>
     * Los valores de {@code utf16} ya cubiertos por las banderas se descartan y el resto se
     * ordena para buscar con <i>{@link Arrays#binarySearch(int[], int)}</i>.
     * </p>
     *
     * @param charsToValidate Cadena a validar. Puede ser {@code null} o vacía.
     * @param flags           Combinación OR de banderas que definen los conjuntos de caracteres válidos.
     * @param utf16           Code points que son válidos por sí mismos.
     * @return {@code true} si la cadena no es nula, no está vacía y todos sus caracteres son válidos;
     *         {@code false} también si no hay banderas ni valores en {@code utf16}.
     */
    public static boolean hasOnlyAllowedChars(String charsToValidate, int flags, int[] utf16) {
        if (charsToValidate == null) return false;
        int len = charsToValidate.length();
        if (len <= 0) return false;
        // With no flags and no extra code points nothing can match, so the string is not scanned.
        if (flags == 0 && (utf16 == null || utf16.length == 0)) return false;
        
        int[] _utf16 = null;
        if (utf16 != null && utf16.length > 0) {
            if (flags == 0) {
                // The array is copied so that sorting never reorders the caller's array.
                _utf16 = Arrays.copyOf(utf16, utf16.length);
                Arrays.sort(_utf16);
            }
            else {
                // Extras already accepted by the flags are dropped; for example, flags 4 with
                // {'1', '-'} keeps only '-'.
                int[] temp = new int[utf16.length];
                int added = 0;
                for(int unit : utf16) {
                    if(!isFlaggedCodePoint(unit, flags)) {
                        temp[added] = unit;
                        ++added;
                    }
                }
                // If the flags cover every extra, _utf16 stays null and only the flags are
                // checked.
                if (added > 0){
                    _utf16 = Arrays.copyOf(temp, added);
                    // binarySearch needs ascending order; a single element needs no sort.
                    if (added > 1) Arrays.sort(_utf16);
                }
            }
        }
        int index = 0;
        int codePoint;
        while (index < len)
        {
            // The string is walked by code point, not by char, so a surrogate pair is checked as
            // one value and the index advances by 2.
            codePoint = Character.codePointAt(charsToValidate, index);
            if (!isFlaggedCodePoint(codePoint, flags) && (_utf16 == null || Arrays.binarySearch(_utf16, codePoint) < 0)) return false;
            index += Character.charCount(codePoint);
        }
        return true;
    }
    
    
    /**
     * Verifica si una cadena contiene ÚNICAMENTE caracteres permitidos por las banderas indicadas.
     * Una cadena vacía o nula no es válida.
     *
     * @param charsToValidate Cadena a validar. Puede ser {@code null} o vacía.
     * @param flags           Combinación OR de banderas que definen los conjuntos de caracteres válidos.
     * @return {@code true} si la cadena no es nula, no está vacía y todos sus caracteres pertenecen a los conjuntos.
     */
    public static boolean hasOnlyFlagChars(String charsToValidate, int flags) {
        return hasOnlyAllowedChars(charsToValidate, flags, null);
    }
    
    /**
     * Helper: verifica si un codepoint pertenece a los conjuntos especificados por las banderas.
     * Se usa para pre-filtrar {@code utf16} y para validar la cadena.
     */
    public static boolean isFlaggedCodePoint(int codePoint, int flags) {
        if(flags != 0) {
            // Ranges: 65-90 is 'A'-'Z', 97-122 is 'a'-'z' and 48-57 is '0'-'9'. Flags combine, so
            // 3 means both letter cases and 7 means letters and digits.
            if ((flags & 1) != 0 && codePoint >= 65 && codePoint <= 90) return true  ;
            if ((flags & 2) != 0 && codePoint >= 97 && codePoint <= 122) return true ;
            if ((flags & 4) != 0 && codePoint >= 48 && codePoint <= 57) return true  ;
            if ((flags & 8) != 0 && (
                ((( codePoint >= 48 && codePoint <= 57 ) ||
                ( codePoint >= 97 && codePoint <= 102) ||
                ( codePoint >= 65 && codePoint <= 70 )))))
                return true;
        }
        return false;
    }
    
    /**
     * Indica si un carácter es válido: cumple alguna de las banderas de {@code flags}
     * o está presente en el arreglo {@code utf16}.
     */
    public static boolean isAllowedCodePoint(int codePoint, int flags, int[] utf16) {
        if (isFlaggedCodePoint(codePoint, flags)) return true;
        if (utf16 != null && utf16.length > 0 )
        {
            // This is a linear scan, so here utf16 need not be sorted.
            for(int unit : utf16) if(codePoint == unit) return true;
        }
        return false;
    }

}
