package app.files;

import app.log.Log2;

import java.util.Scanner;

public class UserScriptParser {

    public static String parseScriptName(String scriptText) {
        if (scriptText == null) {
            return "";
        }
        scriptText = scriptText.trim();   // remove '\n'
        if (scriptText.isEmpty()) {
            return "";
        }

        String name_dsc;
        if (scriptText.startsWith("/*")) {
            // C-style comment
            int end = scriptText.indexOf("*/");
            if (end > 0) {
                scriptText = scriptText.substring(0, end + 2);
            }

            String[] keys = {"name:", "title:", "name ", "title "};
            int offset = -1;
            for (int i = 0; offset < 0 && i < keys.length; i++) {
                offset = scriptText.indexOf(keys[i]);
                if (offset >= 0) {
                    offset += keys[i].length();
                }
            }

            // count `/*` (2 characters)
            offset = Math.max(2, offset);

            // replace `*/` (2 characters to the right)
            end = scriptText.indexOf("\n", offset);
            if (end < 0) {
                end = scriptText.length() - 2;
            }
            name_dsc = scriptText.substring(offset, end);
        } else {
            // C++ style comment
            try {
                Scanner scanner = new Scanner(scriptText);
                boolean b = false;
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine().trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    if (line.startsWith("//")) {
                        if ("// ==UserScript==".equals(line)) {
                            b = true;
                        } else if (b) {
                            int index = line.indexOf("@name");
                            // The index is above 0 because the line starts with "//", and @name
                            // lines count only after the header.
                            if (index > 0) {
                                name_dsc = line.substring(index + "@name".length()).trim();
                                scanner.close();
                                return name_dsc;
                            }
                        }
                        if ("// ==/UserScript==".equals(line)) {
                            break;
                        }
                    } else {
                        // Any line not starting with "//" ends the scan.
                        break;
                    }
                }
                scanner.close();
            } catch (Exception e) {
                Log2.logInfo(e);
            }
            name_dsc = scriptText.length() > 128 ? scriptText.substring(0, 128) : scriptText;
            name_dsc = name_dsc.replace("\n", " ");
        }

        return name_dsc.trim();
    }
}
