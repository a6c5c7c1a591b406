/*
 * The home page's search box: search() sends the typed text to the browser (window.via.search),
 * showButton()/hideButton() show the search button while the box has focus, and
 * OpenSuggestion.bind(inputId, params, onPick) lists suggestions for the typed text under the box
 * (JSONP from the suggestion service; a picked row goes to onPick).
 */
(function (global) {
    "use strict";

    var SUGGEST_URL = "https://suggestion.baidu.com/su?p=3&wd=";
    var MAX_ROWS = 8;
    var counter = 0;

    function byId(id) {
        return document.getElementById(id);
    }

    global.search = function () {
        var input = byId("search_input");
        var text = input ? input.value.replace(/^\s+|\s+$/g, "") : "";
        if (text.length > 0) {
            if (global.via && global.via.search) {
                global.via.search(text);
            } else {
                global.location.href = "https://www.google.com/search?q=" + encodeURIComponent(text);
            }
        }
        return false;
    };

    global.showButton = function () {
        var button = byId("search_submit");
        if (button) button.style.visibility = "visible";
    };

    global.hideButton = function () {
        var button = byId("search_submit");
        if (button) button.style.visibility = "hidden";
    };

    function OpenSuggestion(input, params, onPick) {
        this.input = input;
        this.onPick = onPick;
        this.list = document.createElement("div");
        this.list.className = "opensug";
        this.list.style.cssText = "position:absolute;z-index:10;display:none;background:#fff;color:#222;" +
            "border:1px solid #ccc;overflow:hidden;text-align:left;border-radius:" + ((params && params.radius) || "0") + ";";
        document.body.appendChild(this.list);
        var self = this;
        input.addEventListener("input", function () { self.request(input.value); });
        input.addEventListener("blur", function () { setTimeout(function () { self.hide(); }, 200); });
    }

    OpenSuggestion.prototype.hide = function () {
        this.list.style.display = "none";
    };

    OpenSuggestion.prototype.request = function (text) {
        text = text.replace(/^\s+|\s+$/g, "");
        if (text.length === 0) {
            this.hide();
            return;
        }
        var self = this;
        var name = "__opensug_cb" + (++counter);
        var script = document.createElement("script");
        global[name] = function (data) {
            delete global[name];
            if (script.parentNode) script.parentNode.removeChild(script);
            if (self.input.value.replace(/^\s+|\s+$/g, "") !== text) return;
            self.show(data && data.s ? data.s : []);
        };
        script.onerror = function () {
            delete global[name];
            if (script.parentNode) script.parentNode.removeChild(script);
        };
        script.src = SUGGEST_URL + encodeURIComponent(text) + "&cb=" + name;
        document.body.appendChild(script);
    };

    OpenSuggestion.prototype.show = function (words) {
        var list = this.list;
        while (list.firstChild) list.removeChild(list.firstChild);
        if (!words.length) {
            this.hide();
            return;
        }
        var self = this;
        for (var i = 0; i < words.length && i < MAX_ROWS; i++) {
            var row = document.createElement("div");
            row.textContent = words[i];
            row.style.cssText = "padding:8px 12px;border-top:1px solid #eee;";
            row.addEventListener("mousedown", (function (word) {
                return function (event) {
                    event.preventDefault();
                    self.hide();
                    self.onPick(word);
                };
            })(words[i]));
            list.appendChild(row);
        }
        var box = this.input.getBoundingClientRect();
        list.style.left = (box.left + global.pageXOffset) + "px";
        list.style.top = (box.bottom + global.pageYOffset) + "px";
        list.style.width = box.width + "px";
        list.style.display = "block";
    };

    global.OpenSuggestion = {
        bind: function (inputId, params, onPick) {
            var input = byId(inputId);
            if (!input) return null;
            return new OpenSuggestion(input, params, onPick);
        }
    };
})(window);
