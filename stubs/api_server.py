#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here. Usage: api_server.py PORT DATA_FILE
GET /sync?guid=G: the data file's tables, read anew each time, with the questions and answers stored here.
POST /upload: stores program questions, drops deleted ones, records survey answers.
POST /activate: always refuses. GET /ticket.pdf?code=C, /vcard.pdf?code=C: a PDF page with the code."""
import json, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

questions, answers = {}, {}


def pdf(text):
    stream = 'BT /F1 24 Tf 72 700 Td (%s) Tj ET' % ''.join(c for c in text if c.isalnum() or c in ' -:')
    objs = ['<</Type/Catalog/Pages 2 0 R>>', '<</Type/Pages/Kids[3 0 R]/Count 1>>',
            '<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>',
            '<</Length %d>>stream\n%s\nendstream' % (len(stream), stream), '<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>']
    out, offsets = '%PDF-1.4\n', []
    for number, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += '%d 0 obj%s endobj\n' % (number, obj)
    xref = '0000000000 65535 f \n' + ''.join('%010d 00000 n \n' % o for o in offsets)
    out += 'xref\n0 6\n%strailer<</Size 6/Root 1 0 R>>\nstartxref\n%d\n%%%%EOF\n' % (xref, len(out))
    return out.encode('latin-1')


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, kind='application/json'):
        body = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/sync':
            with open(sys.argv[2], encoding='utf-8') as f:
                data = json.load(f)
            data['program_questions'] = list(questions.values())
            for row in data.get('survey_questions', []):
                if row['id'] in answers:
                    row.update(is_passed=1, answer=answers[row['id']], is_sent=1)
            self.answer(200, data)
        elif url.path in ('/ticket.pdf', '/vcard.pdf'):
            self.answer(200, pdf(url.path[1:-4] + ' ' + parse_qs(url.query).get('code', [''])[0]), 'application/pdf')
        else:
            self.answer(404, {'error': 'not found'})

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
        if self.path == '/upload':
            for q in body.get('program_questions', []):
                questions.pop(q['internal_id'], None)
                if not q.get('is_deleted'):
                    questions[q['internal_id']] = dict(q, is_sent=1)
            answers.update((a['id'], a['answer']) for a in body.get('survey_answers', []))
            self.answer(200, {'program_questions': list(questions.values()), 'survey_answers': answers})
        else:
            self.answer(403 if self.path == '/activate' else 404, {'error': 'refused'})


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
