/*
 * Runs one ping to the given host through the system shell and returns the first reply line that
 * holds byte count, sequence, TTL and time fields. It returns an empty string if no such line
 * appears or the command cannot be started.
 */
package com.SYRAVIA.stream.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetworkTest {

    //String hostUrl:www.baidu.com
    public static String doExec(String hostUrl) {
        String result = "";
        Process p;
        try {
            // The -c 1 option sends a single echo request, so the output has at most one reply
            // line to match.
            p = Runtime.getRuntime().exec("ping -c 1 "+hostUrl);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            String content = "";
            // Reading stops at the first matching line or at end of output, and the process is
            // then destroyed.
            while((content = in.readLine()) != null){

                // only the first reply line is returned
                if(content.contains("bytes from")&&content.contains("icmp_seq=")&&content.contains("ttl=")&&content.contains("time=")){
                    result+=content;
                    break;
                }
            }
            in.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


}
