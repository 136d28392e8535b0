<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Auto-exit readers</title></head>
<body>
<h1>Auto-exit readers</h1>
<%@ include file="attributes.jspf" %>
</body></html>
