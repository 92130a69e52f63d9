/*
 * Holds the HTML fragments that wrap an article body: top opens the document and holds a script,
 * and bottom closes the body and html tags.
 */
package com.talleto.app.page.article

object HtmlContent {
     /**
      * On load, every p element is recolored using isNightMode.value(), which must be defined in
      * the page's JavaScript scope.
      */
     const val top = """<!DOCTYPE html>
<html>
<head>
    <meta charset="utf-8">
    <script>
        function changeTextColor(night) {
            var elements = document.getElementsByTagName('p');
            for (var i = 0; i < elements.length; i++) {
                if (night==true) {
                    elements[i].style.color = '#A8A8A8'
                } else {
                    elements[i].style.color = 'black'
                }
            }
        }    </script>
</head>
<body onload="changeTextColor(isNightMode.value())">"""
     const val bottom = "</body></html>"
}
