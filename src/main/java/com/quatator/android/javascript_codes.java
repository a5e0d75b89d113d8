/*
 * Holds JavaScript snippets, each a "javascript:" string meant to be loaded into a web view, that
 * read the page's DOM and report what they find by calling methods on a bridge object exposed as
 * window.java_sc. Fixed snippets are fields; snippets that need caller values are built in the
 * two-argument constructor or in methods, which pass those values through escape_js before
 * splicing them into single-quoted literals. The scraping snippets poll with timers, scroll the
 * page and end by calling finish with 0, 1 or 2. multi_photo clicks the next-slide control and
 * calls window.java_sc.multi_photo(), so each slide needs the bridge to run it again.
 */
package com.quatator.android;

public class javascript_codes {
    /**
     * Used only by get_check as its redirect target, and read each time get_check runs, so a later
     * assignment changes the next snippet; the no-arg constructor sets it to an empty string.
     */
    public String link_load ;
    /**
     * Built only by the two-argument constructor; with the no-arg constructor it stays null, so
     * callers must use the other constructor before loading it.
     */
    public String for_instagram;
    /**
     * Checks two error markers first: any element with the first long class list reports erorr(1),
     * and an 'rkEop' element reports erorr(2). Otherwise a '._6CZji' element marks a multi-item
     * post and hands off to multi_photo(). Without it, the first video is used: its own src if it
     * has class 'tWeCl', else the src of its first child. With no video, the first '.FFVAD,.y-yJ5'
     * image goes to login_jpg. Any exception inside the try, such as no matching image, reports
     * erorr(0).
     */
    public final String for_instagram_for_intent2 = "javascript:if(document.getElementsByClassName(' _7UhW9      x-6xq    qyrsm KV-D4          uL8Hv     l4b0S').length>0){window.java_sc.erorr(1);}else if(document.getElementsByClassName('rkEop').length>0){window.java_sc.erorr(2);}else{ try{ var countt = 0; \n" +
            "     var btn_next = document.querySelectorAll(\"._6CZji\");\n" +
            "     if(btn_next.length>0){\n" +
            "      window.java_sc.multi_photo();      }else{\n" +
            "          var ved = document.querySelectorAll(\"video\");\n" +
            "    if(ved.length!=0){\n" +
            "        if(ved[0].classList.contains('tWeCl')==true){\n" +
            "            window.java_sc.login(ved[0].getAttribute('src'))\n" +
            "         }else{\n" +
            "             window.java_sc.login(document.querySelectorAll(\"video\")[0].firstChild.getAttribute('src')); \n" +
            "         }\n" +
            "        \n" +
            "        \n" +
            "    }else{\n" +
            "        window.java_sc.login_jpg(document.querySelectorAll(\".FFVAD,.y-yJ5\")[0].getAttribute('src'));\n" +
            "    } \n" +
            "     }}catch(eer){window.java_sc.erorr(0);}}";


    /**
     * Same media branch as for_instagram_for_intent2, but it first requires at least one video or
     * '.FFVAD,.y-yJ5' image, and it has no try/catch. When none is present, an 'hUQXy' element
     * reports erorr(1) and sends the page to the site's home page, otherwise erorr(0). Unlike the
     * other snippet, it does not test the 'rkEop' marker.
     */
    public final String for_instagram_for_intent3 = "javascript:  var countt = 1; \n" +
            "console.log('00');var v = document.querySelectorAll(\"video,.FFVAD,.y-yJ5\");\n" +
            "if(v.length == 0){\n" +
            " if(countt<1){countt++;window.java_sc.restaart_javasript();}else{var pr = document.getElementsByClassName(\"hUQXy\");  if(pr.length>0){window.java_sc.erorr(1);window.location.href = 'https://www.instagram.com/';}else{window.java_sc.erorr(0);}}\n" +
            "}else{\n" +
            "     var btn_next = document.querySelectorAll(\"._6CZji\");\n" +
            "     if(btn_next.length>0){\n" +
            "      console.log('btn_next');   \n" +
            "      window.java_sc.multi_photo();      }else{\n" +
            "       console.log('2');   const ved = document.querySelectorAll(\"video\");\n" +
            "    if(ved.length!=0){\n" +
            "        if(ved[0].classList.contains('tWeCl')==true){\n" +
            "            window.java_sc.login(ved[0].getAttribute('src'))\n" +
            "         }else{\n" +
            "             window.java_sc.login(document.querySelectorAll(\"video\")[0].firstChild.getAttribute('src')); \n" +
            "         }\n" +
            "        \n" +
            "        \n" +
            "    }else{\n" +
            "        window.java_sc.login_jpg(document.querySelectorAll(\".FFVAD,.y-yJ5\")[0].getAttribute('src'));\n" +
            "    } \n" +
            "     }\n" +
            "    \n" +
            "}\n" +
            "    \n";
    /**
     * Builds an overlay that runs every 5000 ms. For each video or image it looks at the
     * grandparent's last child, and only when that child lacks class 'allsocialmedia' does it
     * append a new label. The label carries that class, which stops later ticks from adding
     * duplicates. Clicking the label reports the first img src to login_jpg when its parent has no
     * video; otherwise it reports a video src chosen the same way as in the other snippets. The
     * interval is never cleared, so it keeps running while the page stays loaded.
     */
    public javascript_codes(String link_load,String text){
        this.link_load = link_load;
        for_instagram = "javascript:setInterval(function(){\n" +
                "var v = document.querySelectorAll(\"video,.FFVAD,.y-yJ5 \");\n" +
                "for(var f = 0;f<v.length;f++){\n" +
                "if(v[f].parentElement.parentElement.lastChild.classList.contains('allsocialmedia') ==false){\n" +
                "var div = document.createElement('div');\n" +
                "        div.innerText = '"+escape_js(text)+"';\n" +
                "        div.style.color='#ffffff' ;         div.style.borderRadius=\"30%\";\n" +
                "        div.style.padding=\"5px\";\n" +
                "        div.style.top=\"10px\";\n" +
                "        div.style.right=\"10px\";\n" +
                "        div.style.background=\"#FB5252\";\n" +
                "        div.style.zIndex=\"10\";\n" +
                "        div.style.position=\"absolute\"; \n" +
                "        div.className=\"allsocialmedia\";   \n" +
                "    div.style.padding=\"5px\";\n" +
                "\n" +
                "   \n" +
                "\n" +
                "\n" +
                " v[f].parentElement.parentElement.appendChild(div);\n" +
                "    div.addEventListener(\"click\", function() {\n" +
                "if(this.parentElement.querySelectorAll(\"video\").length==0){\n" +
                "    window.java_sc.login_jpg(this.parentElement.querySelectorAll(\"img\")[0].getAttribute('src'));\n" +
                " }else{\n" +
                "     \n" +
                "     if(this.parentElement.firstChild.firstChild.classList.contains('tWeCl')==true){\n" +
                "         window.java_sc.login(this.parentElement.firstChild.firstChild.getAttribute('src'));\n" +
                "        }else{\n" +
                "            window.java_sc.login(this.parentElement.querySelectorAll(\"video\")[0].firstChild.getAttribute('src'));\n" +
                "            \n" +
                "        }\n" +
                "     \n" +
                "    \n" +
                "       }\n" +
                "       \n" +
                "    });\n" +
                "    \n" +
                "    \n" +
                "      }\n" +
                "    }\n" +
                "           \n" +
                "}, 5000);";
    }
    /**
     * If any 'gKAyB ' element exists, it reports erorr(2) and navigates to link_load; otherwise it
     * does nothing. link_load is escaped because it sits inside a single-quoted literal.
     */
    public String get_check(){
        return "javascript:var pr =document.getElementsByClassName(\"gKAyB \");console.log('check_log');if(pr.length>0){window.java_sc.erorr(2); window.location.href = '"+escape_js(link_load)+"';}else{}";
    }
    /**
     * Leaves for_instagram null, so only get_check and the fixed fields are usable from an
     * instance made this way.
     */
    public javascript_codes(){
        link_load = "";
    }
    /**
     * After 3000 ms it reports three values to get_date_profile: the src of the first
     * '.be6sR,._6q-tv' element, and the texts of the 'g47SY lOXF2' elements at indices 1 and 2.
     * Index 0 of that class is the one get_all_posts reads as the post count. If any of these
     * elements is absent, the timer callback throws and get_date_profile is not called.
     */
    public String get_user_name_and_img = "javascript:setTimeout(function(){console.log('get_user_name_and_img');window.java_sc.get_date_profile(document.querySelectorAll('.be6sR,._6q-tv')[0].src,document.getElementsByClassName('g47SY lOXF2')[1].innerText,document.getElementsByClassName('g47SY lOXF2')[2].innerText);}, 3000);";
    /**
     * After 3000 ms, when 'gKAyB ' elements exist, it sends five values to get_username: the href
     * of the fourth one (index 3), the values of inputs pepUsername, pepEmail and 'pepPhone
     * Number', and the value of the first 'F0B8Y zyHYP' element. When they are absent but the
     * second class list matches, get_username receives five empty strings. When neither matches,
     * no call is made.
     */
    public String check_login = "javascript:setTimeout(function(){if(document.getElementsByClassName('gKAyB ').length>0){window.java_sc.get_username(document.getElementsByClassName('gKAyB ')[3].href,document.getElementById('pepUsername').value,document.getElementById('pepEmail').value,document.getElementById('pepPhone Number').value,document.getElementsByClassName('F0B8Y zyHYP')[0].value);}else{if(document.getElementsByClassName('sqdOP  L3NKy   y3zKF     ').length>0){window.java_sc.get_username('','','','','');}}}, 3000);";
    /**
     * Calls login_sec() on every 1000 ms tick while '.ABCxa,._abp7' matches. Nothing here clears
     * myInterval, so the bridge can receive login_sec many times and has to tolerate repeats.
     */
    public String check_login_main = "javascript: const myInterval = setInterval(function () {  if (document.querySelectorAll('.ABCxa,._abp7').length > 0) { window.java_sc.login_sec(); }  }, 1000);";
    /**
     * After 3000 ms the first 'g47SY lOXF2' text becomes the target count, capped at 20; a count
     * shown with a separator or abbreviation (a thousand or more) is no number and counts as 20.
     * Each 1000 ms round reports only the posts after last_post, then scrolls to the last one.
     * refrech_like_list is called after every 10 reported posts, so 20 posts trigger it twice. The
     * run ends with finish(0) once count_now reaches the target.
     */
    public String get_all_posts ="javascript:\n" +
            " setTimeout(function(){\n" +
            "var count_post = document.getElementsByClassName('g47SY lOXF2')[0].innerText;\n" +
            "if (isNaN(count_post) || count_post>20){count_post = 20;}var count_now=0;\n" +
            "var count_refresh=0;\n" +
            "var last_post=\"\";\n" +
            "start_scrap();\n" +
            "\n" +
            "function start_scrap (){\n" +
            "    setTimeout(function(){ \n" +
            "        var is_start = false;\n" +
            "        var posts = document.getElementsByClassName('v1Nh3 kIKUG  _bz0w');\n" +
            "                if (last_post!=\"\"){\n" +
            "                    for (var a = 0;a<posts.length;a++){\n" +
            "                    if (is_start==true){\n" +
            "                        last_post = posts[a].getElementsByTagName('a')[0].href;\n" +
            "                        window.java_sc.get_all_posts(last_post,posts[a].getElementsByTagName('img')[0].src);\n" +
            "                        count_now++;\n" +
            "                        count_refresh++;\n" +
            "                        if(count_refresh==10){count_refresh=0; window.java_sc.refrech_like_list();}\n" +
            "                    }else{\n" +
            "                        if (last_post == posts[a].getElementsByTagName('a')[0].href){\n" +
            "                            is_start=true; \n" +
            "                        }\n" +
            "                    }\n" +
            "                  }\n" +
            "                }else{\n" +
            "                    for (var a = 0;a<posts.length;a++){\n" +
            "                    last_post = posts[a].getElementsByTagName('a')[0].href;\n" +
            "                    window.java_sc.get_all_posts(last_post,posts[a].getElementsByTagName('img')[0].src);\n" +
            "                    count_now++;  \n" +
            "                    count_refresh++;\n" +
            "                    if(count_refresh==10){count_refresh=0; window.java_sc.refrech_like_list();}\n" +
            "                \n" +
            "                }\n" +
            "                }\n" +
            "                posts[posts.length-1].scrollIntoView();\n" +
            "                if (count_now< count_post){\n" +
            "                setTimeout(function(){start_scrap(); }, 1000);\n" +
            "                }else{\n" +
            "                     window.java_sc.finish(0);\n" +
            "                }\n" +
            "     }, 1000);\n" +
            "}\n" +
            "}, 3000);";
    /**
     * Clicks the first '_9VEo1 ' link whose href ends with "reels/", waits 1000 ms, then loops.
     * Each pass starts after 100 ms and retries at once while no 'b9_1r' posts exist. Progress is
     * tracked through the 'Nnq7C ryi-h' rows: the first pass takes row 0, and later passes find
     * the row whose link equals last_scrool and advance to the next one. If that row is the last
     * one, is_com becomes true and the run ends with finish(1). If last_scrool matches no row,
     * scroll_to is unchanged and the loop simply continues.
     */
    public String get_all_reels = "javascript:    var a = document.getElementsByClassName('_9VEo1 ');\n" +
            "    for (var v =0;v<a.length;v++){if(a[v].href.endsWith(\"reels/\")){a[v].click();break;}}\n" +
            "    var list=[];\n" +
            "    var last_scrool=\"\";\n" +
            "    var scroll_to=null;\n" +
            "    var is_com=false;\n" +
            "    \n" +
            "    setTimeout(function(){\n" +
            "        \n" +
            "        function start_scrap (){\n" +
            "            setTimeout(function(){ \n" +
            "                var posts = document.getElementsByClassName('b9_1r');\n" +
            "                if(posts.length==0){\n" +
            "                    start_scrap();\n" +
            "                }else{\n" +
            "                var scrool_el = document.getElementsByClassName('Nnq7C ryi-h');\n" +
            "                if(last_scrool==\"\"){\n" +
            "                    last_scrool= scrool_el[0].getElementsByTagName('a')[0].href;\n" +
            "                    scroll_to=scrool_el[0];\n" +
            "                }else{\n" +
            "                    for (var a = 0;a<scrool_el.length;a++){\n" +
            "                        if(scrool_el[a].getElementsByTagName('a')[0].href==last_scrool){\n" +
            "                            if(a+1>=scrool_el.length){\n" +
            "                                is_com=true;\n" +
            "                            }else{\n" +
            "                                last_scrool= scrool_el[a+1].getElementsByTagName('a')[0].href;\n" +
            "                                scroll_to=scrool_el[a+1];\n" +
            "                                break;\n" +
            "                            }\n" +
            "                        }\n" +
            "                    }\n" +
            "                }\n" +
            "                if(is_com==false){\n" +
            "            \n" +
            "                            for (var a = 0;a<posts.length;a++){\n" +
            "                                try{\n" +
            "                                var f = posts[a].getElementsByTagName('div')[1].style['background-image'];\n" +
            "                                f=f.substr(f.indexOf('url'),f.length);\n" +
            "                                var last_post = posts[a].getElementsByTagName('a')[0].href;\n" +
            "                                if(list.includes(last_post)==false){\n" +
            "                                    list.push(last_post);\n" +
            "                                    window.java_sc.get_all_reels(last_post,f.substr(5,f.length-7));\n" +
            "                                }\n" +
            "                            }catch(eer){\n" +
            "                                is_com=true;\n" +
            "                                \n" +
            "                                break;\n" +
            "                            }\n" +
            "                        \n" +
            "                        }\n" +
            "                        scroll_to.scrollIntoView();\n" +
            "                        setTimeout(function(){ start_scrap();}, 1000);\n" +
            "                }else{\n" +
            "                    console.log(list.length);window.java_sc.finish(1);\n" +
            "                }\n" +
            "            }\n" +
            "            }, 100);\n" +
            "        \n" +
            "        }\n" +
            "        start_scrap();\n" +
            "\n" +
            "        }, 1000);";

    /**
     * Follows the same flow as get_all_reels, with these differences: the link it clicks ends with
     * "channel/", posts are '_bz0w' elements, and rows are 'Nnq7C weEfm'. The reported link is the
     * post element's own href rather than that of an inner anchor. Results go to get_all_ig, and
     * the run ends with finish(2). The thumbnail is cut the same way, with substr(5, length-7) on
     * the url(...) value.
     */
    public String get_all_ig = "javascript:    var a = document.getElementsByClassName('_9VEo1 ');\n" +
            "    for (var v =0;v<a.length;v++){if(a[v].href.endsWith(\"channel/\")){a[v].click();break;}}\n" +
            "    var list=[];\n" +
            "    var last_scrool=\"\";\n" +
            "    var scroll_to=null;\n" +
            "    var is_com=false;\n" +
            "    \n" +
            "    setTimeout(function(){\n" +
            "        \n" +
            "        function start_scrap (){\n" +
            "            setTimeout(function(){ \n" +
            "                var posts = document.getElementsByClassName('_bz0w');\n" +
            "                if(posts.length==0){\n" +
            "                    start_scrap();\n" +
            "                }else{\n" +
            "                var scrool_el = document.getElementsByClassName('Nnq7C weEfm');\n" +
            "                if(last_scrool==\"\"){\n" +
            "                    last_scrool= scrool_el[0].getElementsByTagName('a')[0].href;\n" +
            "                    scroll_to=scrool_el[0];\n" +
            "                }else{\n" +
            "                    for (var a = 0;a<scrool_el.length;a++){\n" +
            "                        if(scrool_el[a].getElementsByTagName('a')[0].href==last_scrool){\n" +
            "                            if(a+1>=scrool_el.length){\n" +
            "                                is_com=true;\n" +
            "                            }else{\n" +
            "                                last_scrool= scrool_el[a+1].getElementsByTagName('a')[0].href;\n" +
            "                                scroll_to=scrool_el[a+1];\n" +
            "                                break;\n" +
            "                            }\n" +
            "                        }\n" +
            "                    }\n" +
            "                }\n" +
            "                if(is_com==false){\n" +
            "            \n" +
            "                            for (var a = 0;a<posts.length;a++){\n" +
            "                                try{\n" +
            "                                var f = posts[a].getElementsByTagName('div')[1].style['background-image'];\n" +
            "                                f=f.substr(f.indexOf('url'),f.length);\n" +
            "                                var last_post = posts[a].href;\n" +
            "                                if(list.includes(last_post)==false){\n" +
            "                                    console.log(last_post);\n" +
            "                                    list.push(last_post);\n" +
            "                                    window.java_sc.get_all_ig(last_post,f.substr(5,f.length-7));\n" +
            "                                }\n" +
            "                            }catch(eer){\n" +
            "                                is_com=true;\n" +
            "                                \n" +
            "                                break;\n" +
            "                            }\n" +
            "                        \n" +
            "                        }\n" +
            "                        scroll_to.scrollIntoView();\n" +
            "                        setTimeout(function(){ start_scrap();}, 1000);\n" +
            "                }else{\n" +
            "                    window.java_sc.finish(2);\n" +
            "                }\n" +
            "            }\n" +
            "            }, 100);\n" +
            "        \n" +
            "        }\n" +
            "        start_scrap();\n" +
            "\n" +
            "        }, 1000);";

    /**
     * After 1000 ms it counts elements with the long class list and calls check_link(true, link,
     * img) when there are none, or false otherwise. link and img are passed back unchanged so the
     * callback can tell which item was checked. Both are escaped because they sit inside
     * single-quoted literals.
     */
    public String check_login_before_publish(String link,String img){
        return "javascript:setTimeout(function(){var link = '"+escape_js(link)+"'; var img = '"+escape_js(img)+"'; var count = document.getElementsByClassName('                     Igw0E     IwRSH      eGOV_         _4EzTm       oxOrt                                                           yMvbc                                            ').length; if(count==0){window.java_sc.check_link(true,link,img);}else{window.java_sc.check_link(false,link,img);}}, 1000);";
    }
    // Escapes a value for use inside a single-quoted JavaScript string literal; null stays null
    private static String escape_js(String value){
        if(value == null){
            return null;
        }
        // Backslashes must be doubled before quotes are escaped: for it's the result is it\'s. In
        // the reverse order the inserted backslash would itself be doubled into it\\'s, and the
        // quote would then end the literal.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
    /**
     * Gathers the srcs of '.FFVAD' images inside the first 'vi798' element, then of every video
     * (its own src when it has 'tWeCl', otherwise its first child's). It skips null srcs and,
     * through list, any src already reported in this run. list is local, so a fresh run reports
     * again the items still in the DOM. When a '._6CZji' control exists, it clicks the first one
     * and calls multi_photo() so the bridge can rerun this on the next slide; once the control is
     * gone, the chain stops.
     */
    public final String multi_photo = "javascript:\t\t\tvar list =[];var imgs = document.getElementsByClassName('vi798')[0].querySelectorAll(\".FFVAD\");\n" +
            "            for(var a = 0;a<imgs.length;a++){\n" +
            "                    var src_i = imgs[a].getAttribute(\"src\");\n" +
            "                    if(src_i!=null){\n" +
            "                       if(list.indexOf(src_i)==-1){\n" +
            "                  window.java_sc.login_jpg(src_i);\n" +
            "                list.push(src_i);\n" +
            "                          }\n" +
            "                       }\n" +
            "                   }\n" +
            "                   var ved = document.querySelectorAll(\"video\");\n" +
            "                     for(var a = 0;a<ved.length;a++){\n" +
            "              \n" +
            "                          if(ved[a].classList.contains('tWeCl')==true){\n" +
            "                              var src_i = ved[a].getAttribute('src');\n" +
            "                            if(src_i!=null){\n" +
            "                               if(list.indexOf(src_i)==-1){\n" +
            "                                  list.push(src_i);\n" +
            "                                   window.java_sc.login(src_i);\n" +
            "                               }\n" +
            "                             }\n" +
            "                         }else{\n" +
            "                              var src_i = document.querySelectorAll(\"video\")[a].firstChild.getAttribute('src');\n" +
            "                             if(src_i!=null){\n" +
            "                               if(list.indexOf(src_i)==-1){\n" +
            "                                  list.push(src_i);\n" +
            "                                  window.java_sc.login(src_i);\n" +
            "                               }\n" +
            "                             }\n" +
            "\n" +
            "                             \n" +
            "                             \n" +
            "                         }\n" +
            "                   }\n" +
            "                   \n" +
            "                   \n" +
            "                   \n" +
            "                   \n" +
            "                     if(document.querySelectorAll(\"._6CZji\").length>0){document.querySelectorAll(\"._6CZji\")[0].click();  window.java_sc.multi_photo();}\n";
}
