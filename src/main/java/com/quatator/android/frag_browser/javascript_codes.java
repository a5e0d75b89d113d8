/*
 * Holds JavaScript snippets written as javascript: URLs for loading into a WebView. The first one
 * removes an element from a page every five seconds. The Instagram snippet polls the page every
 * second and adds a red download button over post media; clicking it reports through the
 * window.java_sc bridge. It also adds a single fixed 'Download All' button to the first section
 * when an element with class ' _aa_8' exists and none with '_aady' does. That button's click
 * passes the current page URL to download_all_video_profile, and the
 * allsocialmedia_download_all_buttom class check prevents a second copy.
 */
package com.quatator.android.frag_browser;

/**
 * The fields are package-private finals with no behaviour of their own; each script runs only when
 * something loads it into a WebView.
 */
public class javascript_codes {
    /**
     * Every 5 seconds, removes the parent of the first element that carries the listed class
     * names. This runs inside try, so on a page without that element the error is ignored. The
     * interval is never cleared and runs for the life of the page.
     */
    final String for_tikto_remove_login_tab="javascript:setInterval(function(){try{var a =document.getElementsByClassName('jsx-1363823401 guide-container middle')[0];a.parentElement.parentElement.removeChild(a.parentElement);}catch(eer){}}, 5000);";
    /**
     * Every second: on a stories URL it scans the whole document, otherwise only articles that
     * contain a header, collecting videos and elements with the listed classes. fetch_data adds
     * one red button to each item's grandparent unless its last child already has class
     * allsocialmedia, so repeated passes add no duplicates; videos with a blob source get no
     * button. A click finds the post link (on stories, the page URL), then calls download_image
     * with the first img src when there is no video, or download_video with the video source and a
     * preview; blob sources go to blobVideo instead.
     */
    final String for_instagram="javascript:\n" +
            "function fetch_data(v) {\n" +
            "    for (var f = 0; f < v.length; f++) {\n" +
            "        if (v[f].parentElement.parentElement.lastChild.classList.contains('allsocialmedia') == false) {\n" +
            "            var div = document.createElement(\"div\");\n" +
            "            div.style.height = \"25px\";\n" +
            "            div.style.width = \"25px\";\n" +
            "            div.style.borderRadius = \"50%\";\n" +
            "            div.style.padding = \"10px\";\n" +
            "            if (window.location.href.startsWith(\"https://www.instagram.com/stories\")) {\n" +
            "                div.style.top = \"20%\";\n" +
            "            } else {\n" +
            "                div.style.top = \"3%\";\n" +
            "            }\n" +
            "            div.style.left = \"3%\";\n" +
            "            div.style.background = \"#FB5252\";\n" +
            "            div.style.zIndex = \"10\";\n" +
            "            div.style.position = \"absolute\";\n" +
            "            div.className = \"allsocialmedia\";\n" +
            "\n" +
            "\n" +
            "\n" +
            "            var svg1 = document.createElementNS(\"http://www.w3.org/2000/svg\", \"svg\");\n" +
            "            svg1.setAttribute(\"width\", \"24\");\n" +
            "            svg1.setAttribute(\"height\", \"24\");\n" +
            "            svg1.setAttribute(\"id\", \"Capa_1\");\n" +
            "            svg1.setAttribute(\"x\", \"0\");\n" +
            "            svg1.setAttribute(\"y\", \"0\");\n" +
            "            svg1.setAttribute(\"version\", \"1.1\");\n" +
            "            svg1.setAttribute(\"viewBox\", \"0 0 512.171 512.171\");\n" +
            "            svg1.setAttribute(\"xmlSpace\", \"preserve\");\n" +
            "            svg1.setAttribute(\"style\", \"enable-background:new 0 0 512.171 512.171;\");\n" +
            "            var paths = document.createElementNS(\"http://www.w3.org/2000/svg\", 'path');\n" +
            "            paths.setAttribute(\"d\", \"M479.046,283.925c-1.664-3.989-5.547-6.592-9.856-6.592H352.305V10.667C352.305,4.779,347.526,0,341.638,0H170.971    c-5.888,0-10.667,4.779-10.667,10.667v266.667H42.971c-4.309,0-8.192,2.603-9.856,6.571c-1.643,3.989-0.747,8.576,2.304,11.627    l212.8,213.504c2.005,2.005,4.715,3.136,7.552,3.136s5.547-1.131,7.552-3.115l213.419-213.504    C479.793,292.501,480.71,287.915,479.046,283.925z\");\n" +
            "            paths.setAttribute(\"className\", \"active-path\");\n" +
            "            paths.setAttribute(\"data-original\", \"#ffffff\");\n" +
            "            paths.setAttribute(\"fill\", \"#ffffff\");\n" +
            "            svg1.appendChild(paths);\n" +
            "            div.appendChild(svg1);\n" +
            "\n" +
            "\n" +
            "            var is_blob = false;\n" +
            "            if (v[f].tagName == 'VIDEO') {\n" +
            "                if (v[f].src.includes('blob')) {\n" +
            "                    is_blob = true;\n" +
            "                }\n" +
            "            }\n" +
            "            if (is_blob == false) {\n" +
            "                v[f].parentElement.parentElement.appendChild(div);\n" +
            "                div.addEventListener(\"click\", function () {\n" +
            "                    var post_link=\"\";\n" +
            "                    if (!window.location.href.startsWith(\"https://www.instagram.com/stories\")) {\n" +
            "                        var a = this;\n" +
            "                        while (a.getElementsByClassName('_aaqe').length == 0) { a = a.parentElement; }\n" +
            "                        var post_link = a.getElementsByClassName('_aaqe ')[0].parentElement.parentElement.href; \n" +
            "                    } else {\n" +
            "                        var post_link = window.location.href;\n" +
            "                    }\n" +
            "                            console.log(post_link);\n" +
            "                        if (this.parentElement.querySelectorAll(\"video\").length == 0) {\n" +
            "                        window.java_sc.download_image(this.parentElement.querySelectorAll(\"img\")[0].getAttribute('src'),post_link);\n" +
            "                    } else {\n" +
            "                        var link = \"\";\n" +
            "                            var img_preview = \"\";\n" +
            "                            console.log(\"vvv2\");\n" +
            "                        if (!this.parentElement.querySelectorAll(\"video\")[0].hasAttribute('src')) {\n" +
            "                            link = this.parentElement.querySelectorAll(\"video\")[0].firstChild.getAttribute(\"src\");\n" +
            "                            console.log(\"vvv3\");\n" +
            "\n" +
            "                            if (this.parentElement.querySelectorAll(\"video\")[0].childElementCount>0 && this.parentElement.querySelectorAll(\"video\")[0].firstChild.hasAttribute(\"poster\")) {\n" +
            "                                console.log(\"1\");\n" +
            "                                img_preview = this.parentElement.querySelectorAll(\"video\")[0].firstChild.getAttribute(\"poster\");\n" +
            "                            } else {\n" +
            "                                try {\n" +
            "                                    console.log(\"2\");\n" +
            "                                    img_preview = this.parentElement.querySelectorAll(\"video\")[0].parentElement.getElementsByTagName('img')[0].getAttribute('src');\n" +
            "                                } catch (rre) {\n" +
            "                                    console.log(\"3\");\n" +
            "                                    img_preview = this.parentElement.querySelectorAll(\"video\")[0].firstChild.getAttribute('src');\n" +
            "                                }\n" +
            "                            }\n" +
            "                        } else {\n" +
            "                            link = this.parentElement.querySelectorAll(\"video\")[0].getAttribute('src');\n" +
            "                            console.log(\"vv1\");\n" +
            "                            if (this.parentElement.querySelectorAll(\"video\")[0].hasAttribute(\"poster\")) {\n" +
            "                                console.log(\"1\");\n" +
            "                                img_preview = this.parentElement.querySelectorAll(\"video\")[0].getAttribute('poster');\n" +
            "                            } else {\n" +
            "                                try {\n" +
            "                                    console.log(\"2\");\n" +
            "                                    img_preview = this.parentElement.querySelectorAll(\"video\")[0].parentElement.getElementsByTagName('img')[0].getAttribute('src');\n" +
            "                                } catch (err) {\n" +
            "                                    console.log(\"3\");\n" +
            "                                    img_preview = this.parentElement.querySelectorAll(\"video\")[0].firstChild.getAttribute('src');\n" +
            "                                }\n" +
            "                            }\n" +
            "\n" +
            "                        }\n" +
            "\n" +
            "                        if (link.includes('blob') == false) {\n" +
            "                            window.java_sc.download_video(link,post_link,img_preview);\n" +
            "\n" +
            "                        } else {\n" +
            "                            var is_ar = document.getElementsByTagName('video')[0].parentElement;\n" +
            "                            while (is_ar.parentElement.tagName != 'ARTICLE') { is_ar = is_ar.parentElement; }\n" +
            "                            window.java_sc.blobVideo(post_link, link, img_preview);\n" +
            "                        }\n" +
            "\n" +
            "\n" +
            "                    }\n" +
            "\n" +
            "                });\n" +
            "            }\n" +
            "\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "}\n" +
            "setInterval(function () {\n" +
            "    if (window.location.href.startsWith(\"https://www.instagram.com/stories\")) {\n" +
            "        var v = document.querySelectorAll(\"video,._aagt,._aa63._ac51\");\n" +
            "        fetch_data(v);\n" +
            "    } else {\n" +
            "    var article = document.getElementsByTagName(\"article\");\n" +
            "    for (var art = 0; art < article.length; art++) {\n" +
            "        if (article[art].getElementsByTagName('header').length > 0) {\n" +
            "\n" +
            "            var v = article[art].querySelectorAll(\"video,._aagt,._aa63._ac51\");\n" +
            "            fetch_data(v);\n" +
            "\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "    if (document.getElementsByClassName(\" _aa_8\").length > 0) {\n" +
            "        if (document.getElementsByClassName(\"_aady\").length==0) {\n" +
            "            var sec = document.getElementsByTagName(\"section\")[0];\n" +
            "            if (sec.getElementsByClassName(\"allsocialmedia_download_all_buttom\").length == 0) {\n" +
            "                var div = document.createElement(\"div\");\n" +
            "                div.style.height = \"auto\";\n" +
            "                div.style.width = \"auto\";\n" +
            "                div.style.bottom = \"15%\";\n" +
            "                div.style.left = \"3%\";\n" +
            "                div.style.background = \"#FB5252\";\n" +
            "                div.style.zIndex = \"10\";\n" +
            "                div.style.position = \"fixed\";\n" +
            "                div.className = \"allsocialmedia_download_all_buttom\";\n" +
            "                var span = document.createElement(\"span\");\n" +
            "                span.innerHTML = \"Download All\";\n" +
            "                span.style.color = \"#ffffff\";\n" +
            "                span.style.display = \"inline-block\";\n" +
            "                span.style.fontWeight = \"700\";\n" +
            "                span.style.margin = \"10px\";\n" +
            "              \n" +
            "                div.appendChild(span);\n" +
            "                sec.appendChild(div);\n" +
            "                div.addEventListener(\"click\", function () {\n" +
            "                    window.java_sc.download_all_video_profile(window.location.href);\n" +
            "                });\n" +
            "            } \n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "}, 1000);";


}
